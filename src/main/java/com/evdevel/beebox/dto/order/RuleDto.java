package com.evdevel.beebox.dto.order;

/**
 * A shipping rule offered on order creation.
 */
public class RuleDto {
    public String ruleId; //规则ID
    public String ruleName; //规则名称
    public String descn;//描述
}

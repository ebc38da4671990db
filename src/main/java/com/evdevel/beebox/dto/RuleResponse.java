package com.evdevel.beebox.dto;

import java.io.Serializable;

/**
 * 创建 订单其规则属性
 */
public class RuleResponse implements Serializable {

    /**
     * Serializable with no explicit serialVersionUID, so changing fields changes the default UID.
     */
    public String orderId; //原始ID
    public String ruleName; //规则名称
    public String ruleId; //规则ID
    public Double retailFee; //邮资费用

}

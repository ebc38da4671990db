/*
 * Holds a signed reply to order creation with its status, message, matched rules, order ID, rule
 * name and fees.
 */
package com.evdevel.beebox.dto.order;

import java.util.List;

public class CreateOrderResponse {
    public String sign;
    public String status;//1000成功,1004不符合规则
    public String appId;
    public String message;
    public List<RuleDto> list; //规则信息
    public String orderId; //原始ID
    public String ruleName; //规则名称
    public Double retailFee; //邮资费用
    public Double totalFee;
}

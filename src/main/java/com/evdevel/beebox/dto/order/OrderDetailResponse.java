/*
 * Holds the signed detail of one order. It covers the parties and addresses, goods, fees, rule,
 * mail number, drop-off terminal and payment. It also carries progress steps, the matching rules,
 * and the pre-order and order status codes.
 */
package com.evdevel.beebox.dto.order;

import java.util.List;

/**
 * 订单简略详情
 */
public class OrderDetailResponse {

    public String status;
    public String message;
    public String sign;
    public String appId; //授权唯一码
    public String userId; //用户ID
    public String orderId; //原始ID
    /**
     * Insurance is a Double while totalFee, retailFee and payFee are Strings, so callers must
     * parse the fees before doing arithmetic with them.
     */
    public Double insurance; //保价
    public String totalFee;//订单总费用
    public String orderTime; //下单时间
    public String customerName;
    public String customerAddr;
    public String customerMobile;
    public String senderName;
    public String senderAddr;
    public String senderMobile;
    public String goods;//物品名称
    public String retailFee; //邮资费用
    public String ruleId; //规则ID
    public String ruleName; //规则名称
    public String originId;
    public String weight;
    public String mailNo;
    public String mailTime;
    public String sendType; //发送类型(1 拒绝访问；2用于测试)
    public String sendStation;//发送站点
    public String sendCode; //取件码
    public String isPrepaid;//是否第三方订单(0:否;1:是)
    public String terminalName;//投寄终端名称
    public String terminalId;//投寄终端ID
    public String terminalAddr;
    public String payFee; //实付
    public String payTime; //支付时间
    public String boxType;//投递模式（友情提示：如果投递模式为“非信报箱投递”，需要送至客户收货地址，请在app上提示客户保持手机畅通;同时属于不适用城市（包含偏僻片区（不属于城市建筑）），请提示用户）
    public String busiCode;//业务代码 0 : 上门揽件（或指定上门揽件时间）1 : 次日达,24小时达,次晨达 3 : 码上寄(箱柜等设备功能开通时)，衣服等轻便寄件时
    public String descn;
    public String transactionId;// 交易号

    /**
     * The progress entries use the same ProgressDto type as the mail-trace pushes.
     */
    public List<ProgressDto> list; //进度信息
    public List<RuleDto> ruleList; //规则信息

    /**
     * This is a boxed Integer, as is orderStatus, so it may be null and must be checked before
     * unboxing.
     */
    public Integer preStatus; //状态(120-预下单待支付；130-预下单已支付；140-订单失效：超过30分钟未支付而自动取消)
    public String preTime;
    public Integer orderStatus; //状态(010-已下单；020-已收件/已揽件)
    public String statusDetail; //状态描述


}

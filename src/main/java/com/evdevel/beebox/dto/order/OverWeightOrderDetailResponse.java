/*
 * Holds the signed detail of an extra charge on an overweight order, linked to its original order.
 * It carries the parcel, party, weight and fee data.
 */
package com.evdevel.beebox.dto.order;

public class OverWeightOrderDetailResponse {
    public String appId;
    public String sign;
    /**
     * Unlike payStatus, this status is a primitive int, so it reads as 0 when it is not set.
     */
    public int status; //0 待支付，1 已支付，2 已关闭
    public String fee;
    public String originOrderId;
    public String payStatus; //0 未使用；1 已使用
    public String orderId;
    public String userId;
    public Double insurance;
    public String totalFee;
    public String payFee;
    public String orderTime;
    public String mailNo;
    public String customerName;
    public String customerAddr;
    public String customerMobile;
    public String senderName;
    public String senderAddr;
    public String senderMobile;
    public String goods;
    public String retailFee;
    public String originId;
    public String weight;
    public String overWeight;
    public String sendStation;
    public String descn;
}

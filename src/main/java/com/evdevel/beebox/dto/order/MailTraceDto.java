/*
 * Carries a pushed trace of one mail item: sender and receiver details, external code, current
 * mail status and time, and a list of progress steps.
 */
package com.evdevel.beebox.dto.order;

import java.util.List;

/**
 * 订单跟踪推送
 */
public class MailTraceDto {
    public String sign;
    public Integer status;
    public String message;
    public String externalCode;
    public String mailNo;
    public String sender;
    public String senderTel;
    public String senderAdr;
    public String receiver;
    public String receiverTel;
    public String receiverAddr;
    public String mailStatus;
    public String progressTime;
    public List<ProgressDto> list;
}

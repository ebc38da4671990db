/*
 * Carries one mail-tracking event: carrier code, mail number, receiver and contact, and the latest
 * status with its time.
 */
package com.evdevel.beebox.dto;

public class EventsDto2 {
    public String lgtscompId; //物流公司编码
    public String mailNo; //邮件号
    public String receiver; //收件人
    public String receiverMobile;
    public String mailStatus; //最新单号处理状态描述
    public String processTime; //格式：yyyy-MM-dd-HH:mm:ss
}

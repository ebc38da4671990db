/*
 * Carries WeChat app-payment parameters: the app, partner, prepay ID, package, nonce, timestamp
 * and signature.
 */
package com.evdevel.beebox.dto;

public class WechatPayDto {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String wxpackage;
    public String noncestr;
    public String timestamp;
    public String sign;
}

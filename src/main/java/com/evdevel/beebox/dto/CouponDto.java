/*
 * Holds one coupon entry with its name, ID, description, expiry time and flags for expired and
 * used.
 */
package com.evdevel.beebox.dto;

public class CouponDto {
    public String discountName;
    public Integer isExpired; //0未过期1过期
    public String descn; //描述,未注册用户时返回优惠券描述
    public String discountId;
    public String expiredTime;
    public Integer isUse;// 0未使用1使用
}

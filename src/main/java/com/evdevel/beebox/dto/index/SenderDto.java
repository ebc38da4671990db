package com.evdevel.beebox.dto.index;

import java.io.Serializable;

/** 寄件人/收件人 */
public class SenderDto implements Serializable {
    public String username;
    public String phone;
    /** 省|市|区 */
    public String region;
    public String address;
}

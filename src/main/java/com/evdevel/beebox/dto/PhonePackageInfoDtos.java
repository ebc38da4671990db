/*
 * Holds a signed status reply with a result count and a list of parcel entries, each giving the
 * carrier, mail number, receiver, latest status and time.
 */
package com.evdevel.beebox.dto;

import java.util.ArrayList;

public class PhonePackageInfoDtos {
    public String appId;
    public String sign;
    public String status;
    public int totalResult;
    public ArrayList<PhonePackageDetailDto> list;
    /**
     * This class is static, so entries can be created and filled without an outer reply instance.
     */
    public static class PhonePackageDetailDto{
        public String lgtscompId; //物流公司编码
        public String mailNo; //邮件号
        public String receiver; //收件人
        public String receiverMobile;
        public String mailStatus; //最新单号处理状态描述
        public String processTime; //格式：yyyy-MM-dd-HH:mm:ss
    }
}

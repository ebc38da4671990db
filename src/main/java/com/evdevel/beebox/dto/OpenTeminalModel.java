package com.evdevel.beebox.dto;

/**
 * 批量开箱的结果
 */
public class OpenTeminalModel {
    
    //开箱成功数量
    public int successCount=0;
    //剩余数量
    public int remainCount=0;
    
    //开箱失败的数量
    public int failCount=0;
    
    //开箱超时的数量
    public int timeoutCount=0;
    
}

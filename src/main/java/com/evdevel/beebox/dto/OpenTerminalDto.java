/*
 * Holds a signed reply to a box-opening request, with a status code, a message and counters for
 * each outcome.
 */
package com.evdevel.beebox.dto;

public class OpenTerminalDto {

    public String appId;
    public String sign;
    public String status;// 1000	成功 1	参数异常:%s 1001	该串码未激活 1002	该快递格错误 1003	该终端今天取件次数已达上限 1010	该快递格正在忙,请稍后再试 10001	请稍后再试
    public String message;
    /**
     * The counters start at zero until they are set.
     */
    public int successCount = 0;
    public int remainCount = 0;
    public int failCount = 0;
    public int timeoutCount = 0;
}

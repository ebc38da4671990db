/*
 * Wraps a signed status reply with a result count and a list of mail events.
 */
package com.evdevel.beebox.dto;

import java.util.List;

public class MailsDto2 {
    public String appId;
    public String sign;
    public String status;
    public int totalResult;
    public List<EventsDto2> list;
}

/*
 * Wraps a signed status reply with a list of overweight charges.
 */
package com.evdevel.beebox.dto.order;

import java.util.List;

public class OverWeightOrderListDto {
    public String appId;
    public String sign;
    public String status;
    public List<OverWeightOrderDto> list;
}

/*
 * Summarises one overweight charge: its fee, description, ID and the original order ID.
 */
package com.evdevel.beebox.dto.order;

public class OverWeightOrderDto {
    public double fee;
    public String descn;
    public String orderId;
    public String originOrderId;
}

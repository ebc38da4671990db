package com.evdevel.beebox.dto.order;

/** 订单 */
public class OrderDto {
    public String orderId;
}

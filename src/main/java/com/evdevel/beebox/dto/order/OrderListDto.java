package com.evdevel.beebox.dto.order;

import java.util.List;

/**
 * The user's orders; appId is given once for the whole list.
 */
public class OrderListDto {
	/**
	 * Applies to every order in orders; read it here rather than from each order.
	 */
	public String appId;
	public List<OrderDto> orders;
}

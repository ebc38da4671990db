package com.evdevel.beebox.dto.order;

import java.util.List;

/**
 * One order asked for by id: status "1" when the request was answered, orders empty when none
 * matched.
 */
public class OrderGetResponse {
	/**
	 * Text, so compare it with equals("1"), not ==.
	 */
	public String status;
	public String message;
	public List<OrderDto> orders;
}

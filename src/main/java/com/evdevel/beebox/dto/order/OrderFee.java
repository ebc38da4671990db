package com.evdevel.beebox.dto.order;

/**
 * The fee of one box size (2 small, 3 medium, 4 large), as /order/evaluateFee answers it.
 */
public class OrderFee {
	public String boxType;
	/**
	 * Kept as text; NumberUtils.parseAmount gives null when it holds no plain number.
	 */
	public String price;
}

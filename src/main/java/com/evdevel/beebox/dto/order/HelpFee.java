package com.evdevel.beebox.dto.order;

/**
 * 保价费：the insurance for a declared value.
 */
public class HelpFee {
	/**
	 * A boxed Double, so it is null when the answer gives no insurance.
	 */
	public Double insurance;
}

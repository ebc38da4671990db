package com.evdevel.beebox.dto.index;

import java.io.Serializable;

/**
 * A sender or recipient of the user's address book (/sender/*, /recipient/*).
 */
public class SenderDto implements Serializable {

	/**
	 * Kept apart from region here, while the order DTOs join region and street with "|".
	 */
	public String id;

	public String username;

	public String phone;

	/** 省|市|区, "|" between the levels */
	public String region;

	public String address;

	/** the default contact */
	public boolean preferred;
}

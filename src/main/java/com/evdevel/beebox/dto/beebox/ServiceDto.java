package com.evdevel.beebox.dto.beebox;

import java.io.Serializable;

/**
 * A locker or service outlet.
 */
public class ServiceDto implements Serializable {

	/**
	 * Serializable, so a whole entry can go in a Bundle or Intent extra.
	 */
	public String id;

	public String name;

	public String address;

	public String phone;

	/** "1" usable, "0" not usable */
	public String state;

	/** [longitude, latitude] */
	public Double[] position;

	/** followed by the user (set by the server) */
	public boolean favorite;

	/** a locker, not an outlet (set by the list that shows it) */
	public boolean isBeebox;

	/** picked in a list */
	public boolean selected;
}

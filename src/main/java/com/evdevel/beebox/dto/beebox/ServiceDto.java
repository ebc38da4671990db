package com.evdevel.beebox.dto.beebox;

import java.io.Serializable;

/**
 * A locker or service outlet.
 */
public class ServiceDto implements Serializable {

	public String id;

	public String name;

	public String address;

	public String phone;

	/** "1" usable, "0" not usable */
	public String state;

	/** [longitude, latitude] */
	public Double[] position;
}

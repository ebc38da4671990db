package com.evdevel.beebox.dto.index;

/**
 * A mail waiting for the courier: its number and time, the locker (name, address) it waits in, the
 * phone of its owner and when it was posted; flag is set once the owner has been sent a message.
 */
public class WaittingMailDto {
	/**
	 * Starts empty rather than null, so an answer without an id still gives a string.
	 */
	public String id = "";
	public String time;
	public String name;
	public String address;
	public String phone;
	public String postTime;
	public boolean flag;
}

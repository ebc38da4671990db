package com.evdevel.beebox.dto;

public class KeyDto {

	/**
	 * Plain field with no comment in the source.
	 */
	public String xid;

	/** 柜空的password */
	public String key;
}

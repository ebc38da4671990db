/*
 * Pairs an xid with a key string.
 */
package com.evdevel.beebox.dto;

public class KeyDto {

	public String xid;

	/** 柜空的password */
	public String key;
}

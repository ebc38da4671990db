/*
 * Message record; read defaults to true until set otherwise.
 */
package com.evdevel.beebox.dto;

public class MessageDto {
	public String oid;
	public String id;

	public String title;
	public String type;
	public String content;
	public Long time;

	public boolean read = true;

}

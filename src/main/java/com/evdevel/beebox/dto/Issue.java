/*
 * Data holder for a listed item: version, time, description, id, link, number and type.
 */
package com.evdevel.beebox.dto;

public class Issue {

	// 版本号
	public String version;
	public long time;

	public String description;
	public String id;

	public String link;

	public int number;

	/**
	 * 选项类型，0-内容是选项（用户可点击） 1-内容标题（用户不可点击）
	 */
	public int type;

}

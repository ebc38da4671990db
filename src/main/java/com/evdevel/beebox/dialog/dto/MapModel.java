/*
 * Key-value item; the constructor sets only key and value, leaving parent and icon null.
 */
package com.evdevel.beebox.dialog.dto;

//该页面选中的内容数据model
public class MapModel {
	
	
	public MapModel(String key,String value){
		this.key=key;
		this.value=value;
	}
	
	
	//表示是集中的对象
	public String parent;
	
	public Integer icon;
	
	public String key;
	
	public String value;
	
}

/*
 * Favorite entry with a type, an id and the favorited service.
 */
package com.evdevel.beebox.dto;

/** 收藏的businessDto */
public class FavBeeboxDto {
	
	
	public String type;
	
	public String id;
	
	public FavServiceDto object;
	
}

package com.evdevel.beebox.dto.index;

/**
 * A slide of the home banner: cover is the image's file name on the image server, content the
 * page shown when the slide is tapped.
 */
public class IndexAdvInfo {
	/**
	 * When read through JsonUtil, the field names are the JSON keys.
	 */
	public String cover;
	public String content;
}

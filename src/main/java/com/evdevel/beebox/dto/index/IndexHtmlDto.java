package com.evdevel.beebox.dto.index;

/**
 * A help page held by the server: its HTML text.
 */
public class IndexHtmlDto {

	/**
	 * When read through JsonUtil, the field name is the JSON key.
	 */
	public String content;
}

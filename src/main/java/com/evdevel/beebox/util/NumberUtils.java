package com.evdevel.beebox.util;

import com.evdevel.beebox.utils.StringUtil;

/**
 * Amounts in text.
 */
public class NumberUtils {

	/** The amount in the text, such as 250 or 2.5, or null when it holds none. */
	public static Double parseAmount(String text) {
		// Only plain decimals pass, so "-2", "1e3" and "2." give null.
		return text != null && StringUtil.isNum(text.trim()) ? Double.valueOf(text.trim()) : null;
	}
}

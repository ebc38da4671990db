package com.evdevel.beebox.util;

/**
 * Amounts in text.
 */
public class NumberUtils {

	/** The amount in the text, such as 250 or 2.5, or null when it holds none. */
	public static Double parseAmount(String text) {
		return text != null && text.trim().matches("\\d+(\\.\\d+)?") ? Double.valueOf(text.trim()) : null;
	}
}

package com.evdevel.beebox.utils;

/**
 * Conversions and checks of numbers in text.
 */
public class StringUtil {

	/** The whole number in the text, or 0 when it holds none. */
	public static int toInt(String text) {
		try {
			// Null also gives 0, through the NullPointerException, and so do "1.5" and "".
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The number in the text, or 0 when it holds none. */
	public static double toDouble(CharSequence text) {
		try {
			// Unlike isNum, this accepts "-2" and "1e3".
			return Double.parseDouble(text.toString().trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** True for a plain decimal number such as 2 or 0.5. */
	public static boolean isNum(String text) {
		return text != null && text.matches("\\d+(\\.\\d+)?");
	}

	/** True for digits only. */
	public static boolean isNumeric(String text) {
		return text != null && text.matches("\\d+");
	}
}

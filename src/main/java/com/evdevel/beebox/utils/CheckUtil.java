package com.evdevel.beebox.utils;

/**
 * Checks of what the user typed.
 */
public class CheckUtil {

	/** True for null, or a value whose text is empty or blank. */
	public static boolean isNull(Object text) {
		// Takes any object and tests its toString, so a non-text value is empty only when its text
		// is.
		return text == null || text.toString().trim().length() == 0;
	}

	/** True when both texts are the same, null equal only to null. */
	public static boolean checkEquels(CharSequence one, CharSequence two) {
		if (one == null || two == null) {
			return one == two;
		}
		return one.toString().equals(two.toString());
	}

	/** True when the trimmed text is from min to max characters long. */
	public static boolean checkLength(CharSequence text, int min, int max) {
		int length = text == null ? 0 : text.toString().trim().length();
		return length >= min && length <= max;
	}

	/** True for a mobile phone number: 11 digits starting with 1. */
	public static boolean checkNumber(CharSequence text) {
		// Trimmed first, so " 12345678901 " passes; matches needs the whole text to fit.
		return text != null && text.toString().trim().matches("1\\d{10}");
	}
}

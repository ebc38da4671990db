package com.evdevel.beebox.util;

import com.evdevel.beebox.utils.CheckUtil;

/**
 * Checks of text.
 */
public class StringUtils {

	/** True for null, empty or blank text. */
	public static boolean isEmpty(CharSequence text) {
		return CheckUtil.isNull(text);
	}

	/** True when both are the same text, null equal only to null. */
	public static boolean isEqual(String one, String two) {
		return CheckUtil.checkEquels(one, two);
	}

	/** True when the trimmed text has exactly length characters. */
	public static boolean isLengthEqual(CharSequence text, int length) {
		// Whitespace at either end is not counted, so " 123 " has length 3.
		return text != null && CheckUtil.checkLength(text, length, length);
	}

	/** True for a mobile phone number: 11 digits starting with 1. */
	public static boolean isMobileNumber(CharSequence text) {
		// Surrounding spaces are trimmed before matching.
		return CheckUtil.checkNumber(text);
	}

	/** True when the text has limit characters or more. */
	public static boolean isTooLong(String text, int limit) {
		// At limit itself it is already too long, e.g. 10 characters with limit 10; null never is.
		return text != null && text.length() >= limit;
	}
}

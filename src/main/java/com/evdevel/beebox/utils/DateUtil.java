package com.evdevel.beebox.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates shown on screen.
 */
public class DateUtil {

	public static String getNowTime() {
		return parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	/** The time in milliseconds in the given pattern; empty for no time. */
	public static String parseToString(Long time, String pattern) {
		if (time == null) {
			return "";
		}
		// A new format on each call, as SimpleDateFormat must not be shared across threads; the
		// device time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}

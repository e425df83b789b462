// Part of the missing com.michael library: date text in the form yyyy-MM-dd HH:mm:ss.
package com.michael.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * The one pattern that stringToDateTime parses; getCurrentDate builds text that matches it.
	 */
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Parses yyyy-MM-dd HH:mm:ss; null when the text does not parse.
	 */
	public static Date stringToDateTime(String s) {
		try {
			// A new SimpleDateFormat is made per call because the class is not thread-safe.
			// Parsing uses the default time zone.
			return new SimpleDateFormat(DATE_TIME_FORMAT).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Today at midnight, in the form stringToDateTime parses, so two calls on one day are equal.
	 */
	public static String getCurrentDate() {
		// The date part uses the device's default time zone; the midnight time is a fixed suffix.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00";
	}
}

// Part of the missing com.michael library: string checks and number parsing.
package com.michael.util;

public class StringUtils {

	/**
	 * True for null or "". Blanks count as text; callers trim where they need to.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * o.toString() as an int, 0 when it does not parse.
	 */
	public static int toInt(Object o) {
		// String.valueOf(null) is "null", which fails to parse and yields 0. So do "12.5" and "
		// 12".
		return toInt(String.valueOf(o), 0);
	}

	/**
	 * Accepts only an optional sign and decimal digits. Text outside the int range also returns
	 * defValue.
	 */
	public static int toInt(String s, int defValue) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}

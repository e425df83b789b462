/*
 * Turns a millisecond timestamp into a short relative label, measured against the phone's clock at
 * the time of the call.
 */
package com.im;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextdescTool {

	/**
	 * How long ago the given time (milliseconds) was: "刚刚", "N分钟前", "N小时前", or the date for
	 * a day or more.
	 */
	public static String timeDifference(long time) {
		long diff = System.currentTimeMillis() - time;
		// A time in the future gives a negative diff, so it also falls into this first branch.
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			// Minutes are whole and rounded down, so a diff of 150 000 ms gives 2.
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}

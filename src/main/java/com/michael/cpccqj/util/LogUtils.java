/*
 * Sends info-level messages to the Android log under the fixed tag cpccqj.
 */
package com.michael.cpccqj.util;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class LogUtils {

	private static final String TAG = "cpccqj";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}
}

// Part of the missing com.michael library: intents for texting and calling.
package com.michael.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {

	/**
	 * Opens the messaging app with phone as recipient.
	 */
	public static void startSMS(Context context, String phone) {
		// SENDTO with an smsto: uri opens a messaging app with phone as recipient. If no app
		// handles it, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		context.startActivity(intent);
	}

	/**
	 * Opens the dialer with phone filled in (no call permission needed).
	 */
	public static void startCall(Context context, String phone) {
		// ACTION_DIAL only fills in the number; the user still presses call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}

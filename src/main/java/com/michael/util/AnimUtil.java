// Part of the missing com.michael library: the slide transitions between activities.
package com.michael.util;

import android.app.Activity;

import com.michael.library.R;

public class AnimUtil {

	/**
	 * Call right after startActivity or finish. Type 1: the new screen enters from the right;
	 * 2 (the default exit) and 3: the screen enters from the left.
	 */
	public static void setTransition(Activity activity, int type) {
		// Any value other than 1, including 3 and unknown values, takes the left-in/right-out
		// pair. So 2 and 3 look the same.
		if (type == 1) {
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else {
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}
}

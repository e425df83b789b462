// Helpers of the duty tests: results handed back, the right button.
package com.michael.cpccqj.duty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;

abstract class DutyTestBase extends ServerTestBase {

	/** Hands the result the callee set back to the caller that started it with request. */
	static void giveBack(Activity caller, Intent request, Activity callee) throws InterruptedException {
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	static void right(Activity a) throws InterruptedException {
		click(a, R.id.actionbar_btnright);
	}
}

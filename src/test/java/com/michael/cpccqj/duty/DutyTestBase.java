// Helpers of the duty tests: results handed back, confirm dialogs.
package com.michael.cpccqj.duty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;

import org.robolectric.shadows.ShadowAlertDialog;

abstract class DutyTestBase extends ServerTestBase {

	/** Hands the result the callee set back to the caller that started it with request. */
	static void giveBack(Activity caller, Intent request, Activity callee) throws InterruptedException {
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	/** Presses 确定 in the last dialog shown. */
	static void confirm() throws InterruptedException {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	static void right(Activity a) throws InterruptedException {
		click(a, R.id.actionbar_btnright);
	}
}

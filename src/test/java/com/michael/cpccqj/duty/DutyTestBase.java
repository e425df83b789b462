// Helper of the duty tests: the right button.
package com.michael.cpccqj.duty;

import android.app.Activity;

import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;

abstract class DutyTestBase extends ServerTestBase {

	/**
	 * Callers read what the tap caused afterwards, through nextStarted, lastToast or lastAlert.
	 */
	static void right(Activity a) throws InterruptedException {
		click(a, R.id.actionbar_btnright);
	}
}

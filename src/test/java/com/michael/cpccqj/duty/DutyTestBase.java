// Helpers of the duty tests: pull-to-refresh lists, results handed back, confirm dialogs.
package com.michael.cpccqj.duty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;

import org.robolectric.shadows.ShadowAlertDialog;

abstract class DutyTestBase extends ServerTestBase {

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.refreshView)).getRefreshableView();
	}

	static ListAdapter rows(Activity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	/** The text of view id in data row i as the list's adapter draws it. */
	static String cell(Activity a, int i, int id) {
		View row = rows(a).getView(i, null, list(a));
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps data row i; returns the Intent the app started. */
	static Intent tap(Activity a, int i) throws InterruptedException {
		ListView lv = list(a);
		lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
		settle();
		return nextStarted();
	}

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

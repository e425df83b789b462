// Helpers of the materials and messages tests: the rows of a (pull-to-refresh) list as its adapter draws them.
package com.michael.cpccqj.materials;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.ServerTestBase;

abstract class ListTestBase extends ServerTestBase {

	/** The list view of a ListView or PullToRefreshListView. */
	static ListView list(View v) {
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	static ListAdapter rows(View v) {
		return ((HeaderViewListAdapter) list(v).getAdapter()).getWrappedAdapter();
	}

	/** The view id of data row i as drawn. */
	static TextView cell(View v, int i, int id) {
		return (TextView) rows(v).getView(i, null, list(v)).findViewById(id);
	}

	static String cellText(View v, int i, int id) {
		return cell(v, i, id).getText().toString();
	}

	/** Taps data row i; returns the Intent the app started. */
	static Intent tap(View v, int i) throws InterruptedException {
		ListView lv = list(v);
		lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
		settle();
		return nextStarted();
	}
}

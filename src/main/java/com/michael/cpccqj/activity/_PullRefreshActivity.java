/*
 * Base class for activities with pull-to-refresh lists. Pulling down restarts at page 1 and
 * pulling up asks for the next page; both end in the _loadData hook that subclasses override. The
 * current page number lives in a view tag on each list and defaults to 1, so one activity can page
 * several lists separately. Subclasses advance the number after each load and call showTip to
 * report empty results.
 */
package com.michael.cpccqj.activity;

import android.text.format.DateUtils;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;

import java.util.List;
import java.util.Map;

public abstract class _PullRefreshActivity extends _Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

	@Override
	public void onLastItemVisible() {
	}

	protected void showTip(int pageIndex, List<Map<String, String>> items) {
		boolean isEmpty = items == null || items.size() == 0;
		// An empty page 1 means the list has no data at all; an empty later page means the end has
		// been reached.
		if (pageIndex == 1) {
			if (isEmpty) {
				showToast("没有数据");
			}
		} else {
			if (isEmpty) {
				showToast("没有更多数据了");
			}
		}
	}

	private void setLastUpdatedLabel(PullToRefreshBase<ListView> refreshView) {
		int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL
				| DateUtils.FORMAT_SHOW_TIME;
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), flags);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setLastUpdatedLabel(refreshView);
		onLoadData(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		setLastUpdatedLabel(refreshView);
		onLoadMore(refreshView);
	}

	protected ListAdapter getAdapter(PullToRefreshBase<ListView> refreshView) {
		ListView listView = refreshView.getRefreshableView();
		// Assumes the pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; the cast
		// fails otherwise.
		return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	protected ListAdapter getAdapter(AdapterView<?> parent) {
		return ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter();
	}

	protected int getPageIndex(PullToRefreshBase<ListView> refreshView) {
		Object tag = refreshView.getTag(R.id.page_index);
		// A list with no page tag starts at page 1.
		return tag == null ? 1 : Integer.parseInt(tag.toString());
	}

	protected void setPageIndex(PullToRefreshBase<ListView> refreshView, int index) {
		refreshView.setTag(R.id.page_index, index);
	}

	protected void onLoadData(PullToRefreshBase<ListView> refreshView) {
		setPageIndex(refreshView, 1);
		_loadData();
	}

	protected void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Leaves the page index as it is, relying on the subclass having advanced it after the
		// previous load.
		_loadData();
	}

	protected void _loadData() {
	}

	protected void setModeListener(PullToRefreshListView refreshView) {
		// BOTH allows pulling from either end, whereas setMode2Listener allows only pull-down,
		// which gives no load-more.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLastItemVisibleListener(this);
	}

	protected void setMode2Listener(PullToRefreshListView refreshView) {
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLastItemVisibleListener(this);
	}
}

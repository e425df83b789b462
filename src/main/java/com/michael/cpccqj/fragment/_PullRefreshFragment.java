/*
 * Base for pull-to-refresh list fragments that keeps each list's state in view tags: R.id.init
 * marks the list as loaded and R.id.page_index holds the next page to request. Pull-down resets
 * the page to 1 and calls _loadData, and pull-up calls _loadData with the stored page. A subclass
 * such as Tab6Fragment advances the page when a response arrives.
 */
package com.michael.cpccqj.fragment;

import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.util.UIHelper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;
import java.util.Map;

public abstract class _PullRefreshFragment extends _Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	protected TabPageIndicator indicator;
	protected ViewPager pager;

	protected boolean hasInited(View view) {
		Object obj = view.getTag(R.id.init);
		// The tag is read through toString and parsed as an int, so only a stored 1 counts as
		// inited and a missing tag as not inited.
		return obj != null ? 1 == Integer.parseInt(obj.toString()) : false;
	}

	protected void setInited(View view, boolean inited) {
		if (inited) {
			view.setTag(R.id.init, 1);
		} else {
			view.setTag(R.id.init, 0);
		}
	}

	/**
	 * 根据返回的items(list可能为null),显示相应的提示
	 */
	protected void showTip(int pageIndex, List<Map<String, String>> list) {
		// Page 1 with no rows toasts that there is no data; a later page with no rows toasts that
		// there is no more.
		boolean isEmpty = list == null || list.size() == 0;
		if (pageIndex == 1) {
			if (isEmpty) {
				UIHelper.showToast(getActivity(), "没有数据");
			}
		} else {
			if (isEmpty) {
				UIHelper.showToast(getActivity(), "没有更多数据了");
			}
		}
	}

	@Override
	public void onLastItemVisible() {
	}

	private void setLastUpdatedLabel(PullToRefreshBase<ListView> refreshView) {
		int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), flags);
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
		// Assumes the ListView's adapter is a HeaderViewListAdapter, as it is when header or
		// footer views are present, and returns the adapter wrapped inside it.
		return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	protected ListAdapter getAdapter(AdapterView<?> parent) {
		return ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter();
	}

	protected PullToRefreshListView getListView(int position) {
		String fragmentTag = "item-" + position;
		// Finds a list in pager by the tag item-<position>, so pager must already be set.
		return (PullToRefreshListView) pager.findViewWithTag(fragmentTag);
	}

	/* 每个列表在自己的 tag 中保存页码 */
	protected int getPageIndex(PullToRefreshBase<ListView> refreshView) {
		Object obj = refreshView.getTag(R.id.page_index);
		// Defaults to 1 when no page has been stored, as on the first load.
		return obj == null ? 1 : Integer.parseInt(obj.toString());
	}

	protected void setPageIndex(PullToRefreshBase<ListView> refreshView, int pageIndex) {
		refreshView.setTag(R.id.page_index, pageIndex);
	}

	protected void onLoadData(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes the next response rebuild the list instead of appending to it.
		setPageIndex(refreshView, 1);
		_loadData();
	}

	protected void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Keeps the stored page, which the previous response already advanced.
		_loadData();
	}

	protected void _loadData() {

	}
}

/*
 * Pager of pull-to-refresh lists that grows with its titles; setData only adds pages, so existing
 * pages and their list state survive a title update.
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One pull-to-refresh list per title. Each page is a PullToRefreshListView tagged "item-" plus
 * its position, which is how callers find it in the pager.
 */
public class ListViewPagerAdapter extends _PagerAdapter {
	private Context context;

	public ListViewPagerAdapter(Context context, List<String> titles) {
		super(titles, new ArrayList<View>());
		this.context = context;
		setData(titles);
	}

	/**
	 * Adds a page for every title beyond the pages already made, then refreshes the pager.
	 */
	public void setData(List<String> titles) {
		this.titles = titles;
		// Starting at views.size() makes repeat calls add only the new pages: with 3 pages and 5
		// titles, item-3 and item-4 are added, and fewer titles than pages leave every page in
		// place.
		for (int i = views.size(); i < titles.size(); i++) {
			PullToRefreshListView listView = new PullToRefreshListView(context);
			listView.setTag("item-" + i);
			views.add(listView);
		}
		notifyDataSetChanged();
	}
}

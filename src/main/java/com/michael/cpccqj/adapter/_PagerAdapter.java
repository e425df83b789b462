/*
 * Base for the pager adapters here. Subclasses fill views and titles, getCount follows views, and
 * instantiateItem and destroyItem only attach and detach the same view objects.
 */
package com.michael.cpccqj.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the given views as pages, titled by the given titles. The views are kept, so a page
 * keeps its state and identity while the pager adds and removes it.
 */
public class _PagerAdapter extends PagerAdapter {
	List<String> titles;
	List<View> views;

	public _PagerAdapter(List<String> titles, List<View> views) {
		this.titles = titles;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, since instantiateItem returns it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so the pager must have removed it through destroyItem
		// before it is added again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}

/*
 * Connects a ViewPager to a TabPageIndicator: setup sets the off-screen page limit, installs an
 * adapter over the given titles and views, then attaches the indicator.
 */
package com.michael.cpccqj.util;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.michael.cpccqj.adapter._PagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class ViewpagerUtil {
	
	ViewPager pager;
	TabPageIndicator indicator;

	public ViewpagerUtil(ViewPager pager, TabPageIndicator indicator) {
		this.pager = pager;
		this.indicator = indicator;
		
	}

	public void setup(List<String> titles, List<View> views, int limit) {
		pager.setOffscreenPageLimit(limit);
		
		_PagerAdapter adapter = new _PagerAdapter(titles, views);
		pager.setAdapter(adapter);
		
		// Attached after setAdapter, since the indicator reads its tabs from the pager's adapter.
		indicator.setViewPager(pager);
		
	}
}

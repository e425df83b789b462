/*
 * Hands the given emoji grid views to _PagerAdapter with null titles, and the pages keep the order
 * of the list.
 */
package com.chat.adapter;

import android.view.View;

import com.michael.cpccqj.adapter._PagerAdapter;

import java.util.List;

/**
 * The emoji grids as pages. The pages have no titles.
 */
public class SmiliesAdapter extends _PagerAdapter {

	public SmiliesAdapter(List<View> views) {
		super(null, views);
	}
}

/*
 * Builds the contacts pager from two inflated layouts, the A–Z list first and the organisation
 * tree second, titled by the given titles in that order.
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.michael.cpccqj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The two contacts pages: "item-0" (A–Z list with side bar) and "item-1" (organisation tree).
 * The tags are set in the page layouts.
 */
public class ContactsPagerAdapter extends _PagerAdapter {

	public ContactsPagerAdapter(Context context, List<String> titles) {
		super(titles, new ArrayList<View>());
		LayoutInflater inflater = LayoutInflater.from(context);
		// Pages follow the order of add, and callers find them by their layout tags.
		views.add(inflater.inflate(R.layout.contacts_page_all, null));
		views.add(inflater.inflate(R.layout.contacts_page_org, null));
	}
}

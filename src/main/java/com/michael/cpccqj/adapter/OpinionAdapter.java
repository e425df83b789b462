/*
 * Lists opinion maps in the single-date row layout, showing the "title" value as given, without
 * HTML stripping, beside a shortened "addtime".
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.michael.cpccqj.R;
import com.michael.framework.AQuery;
import com.michael.widget.GenericAdapter;

import java.util.List;
import java.util.Map;

public class OpinionAdapter extends GenericAdapter<Map<String, String>> {
	public OpinionAdapter( Context context, List<Map<String, String>> list) {
		super(context, list);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_single_date, parent);
		}

		Map<String, String> data = getItem(position);
		AQuery aq = new AQuery(convertView);
		aq.find(R.id.item_name).text(data.get("title"));
		// addtime must be present with at least ten characters for subSequence(0, 10) to succeed;
		// only that prefix is shown.
		aq.find(R.id.item_date).text(data.get("addtime").subSequence(0, 10));
		return convertView;
	}
}

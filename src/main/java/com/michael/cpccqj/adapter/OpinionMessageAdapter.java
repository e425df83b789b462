/*
 * Lists message maps in the single-date row layout, showing the "bt" value beside the first ten
 * characters of the "cjsj" value.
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

public class OpinionMessageAdapter extends GenericAdapter<Map<String, String>> {

	public OpinionMessageAdapter( Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_single_date, parent);
		}

		Map<String, String> data = getItem(position);
		AQuery aq = new AQuery(convertView);
		aq.find(R.id.item_name).text(data.get("bt"));
		// cjsj must be present and hold at least ten characters, or subSequence(0, 10) cannot
		// return the prefix.
		aq.find(R.id.item_date).text(data.get("cjsj").subSequence(0, 10));
		return convertView;
	}
}

/*
 * Shows each map entry's "summary" value in the shared single-date row layout and never fills that
 * layout's date field.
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

public class LvzhiAdapter extends GenericAdapter<Map<String, String>> {
	private int _type = 1;
	public LvzhiAdapter( Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	public void setType(int type) {
		this._type = type;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_single_date, parent);
		}

		Map<String, String> data = getItem(position);
		AQuery aq = new AQuery(convertView);
		aq.find(R.id.item_name).text(data.get("summary"));
		// Hiding the date on every bind keeps a recycled row from showing a date left over from
		// another adapter's use of the layout.
		aq.find(R.id.item_date).gone();
		return convertView;
	}
}

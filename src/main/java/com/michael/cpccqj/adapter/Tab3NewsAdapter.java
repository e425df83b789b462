/*
 * Renders one of several item layouts according to a category fixed at construction, so every row
 * of one adapter uses the same layout and recycled views match it. getView hands each row to a
 * builder for that category. Each builder inflates its layout only when no view is supplied, then
 * fills it from the item map, removing HTML from text fields.
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.michael.cpccqj.R;
import com.michael.framework.AQuery;
import com.michael.util.UIHelper;
import com.michael.widget.GenericAdapter;

import java.util.List;
import java.util.Map;

public class Tab3NewsAdapter extends GenericAdapter<Map<String, String>> {
	/**
	 * Set once in the constructor and never changed, which keeps convertView reuse valid across
	 * rows.
	 */
	private int category;
	public Tab3NewsAdapter(Context context, int category, List<Map<String, String>> list) {
		super(context, list);
		this.category = category;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> data = getItem(position);
		View view = null;
		// Category 0 uses the notice layout, 1 to 3 use the single-date layout keyed on
		// "updatetime", and 4 or any other value uses the survey layout.
		switch (category) {
		case 0:
			view = getNoticeView(convertView, parent, data);
			break;
		case 1:
			view = getSingleDateView(convertView, parent, data);
			break;
		case 2:
			view = getSingleDateView(convertView, parent, data);
			break;
		case 3:
			view = getSingleDateView(convertView, parent, data);
			break;
		case 4:
			view = getSurveyView(convertView, parent, data);
			break;
		default:
			view = getSurveyView(convertView, parent, data);
			break;
		}
		return view;
	}

	private View getNoticeView(View convertView, ViewGroup parent, Map<String, String> data) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_notice, parent);
		}
		AQuery aq = new AQuery(convertView);
		aq.find(R.id.notice_title).text(UIHelper.clearHtml(data.get("title")));
		aq.find(R.id.notice_content).text(UIHelper.clearHtml(data.get("content")));
		// begintime must be present with at least ten characters, since only that prefix is shown.
		aq.find(R.id.notice_date).text(data.get("begintime").subSequence(0, 10));
		return convertView;
	}

	private View getPictureView(View convertView, ViewGroup parent, Map<String, String> data) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_tab4, parent);
		}
		AQuery aq = new AQuery(convertView);
		aq.find(R.id.item_logo).image(data.get("picurl"), true, true, 80, R.drawable.test);
		aq.find(R.id.item_name).text(UIHelper.clearHtml(data.get("title")));
		aq.find(R.id.item_desc).text(UIHelper.clearHtml(data.get("content")));
		return convertView;
	}

	private View getSingleDateView(View convertView, ViewGroup parent, Map<String, String> data) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_single_date, parent);
		}
		AQuery aq = new AQuery(convertView);
		aq.find(R.id.item_name).text(UIHelper.clearHtml(data.get("title")));
		// Keeps the first ten characters of updatetime, e.g. "yyyy-MM-dd" from a longer timestamp,
		// so the value must be at least that long.
		aq.find(R.id.item_date).text(data.get("updatetime").subSequence(0, 10));
		return convertView;
	}

	private View getSurveyView(View convertView, ViewGroup parent, Map<String, String> data) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_single_date_v, parent);
		}
		AQuery aq = new AQuery(convertView);
		aq.find(R.id.item_name).text(UIHelper.clearHtml(data.get("name")));

		// The period label is plain concatenation of startdate and enddate around two fixed text
		// pieces, with no parsing or trimming of either date.
		String time = "调查时间：" + data.get("startdate") + "至"+ data.get("enddate");
		aq.find(R.id.item_date).text(time);
		return convertView;
	}
}

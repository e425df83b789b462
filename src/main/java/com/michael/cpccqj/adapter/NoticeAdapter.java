/*
 * Binds notice maps to rows showing title and content with HTML removed by UIHelper.clearHtml,
 * plus a shortened begin time.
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

public class NoticeAdapter extends GenericAdapter<Map<String, String>> {

	public NoticeAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_notice, parent);
		}

		Map<String, String> data = getItem(position);
		AQuery aq = new AQuery(convertView);
		aq.find(R.id.notice_title).text(UIHelper.clearHtml(data.get("title")));
		aq.find(R.id.notice_content).text(UIHelper.clearHtml(data.get("content")));
		// subSequence(0, 10) keeps the first ten characters, e.g. "yyyy-MM-dd" from a "yyyy-MM-dd
		// HH:mm:ss" value, so begintime must be present and at least ten characters long.
		aq.find(R.id.notice_date).text(data.get("begintime").subSequence(0, 10));
		return convertView;
	}
}

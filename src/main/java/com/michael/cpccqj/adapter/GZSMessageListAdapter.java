/*
 * Shows messages, each with its sender, a trimmed submit time, its content and one reply row.
 * getView fills the main fields, then setReplyContent rebuilds the reply area from the answer
 * fields with the reply marker coloured apart.
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.michael.cpccqj.R;
import com.michael.cpccqj.protocol.GZSMessageInfo;
import com.michael.framework.AQuery;
import com.michael.widget.GenericAdapter;

import java.util.List;

public class GZSMessageListAdapter extends GenericAdapter<GZSMessageInfo> {
	public GZSMessageListAdapter(Context context, List<GZSMessageInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) 
			convertView = createListItemView(R.layout.item_gzs_message_list, parent);
		AQuery aq = new AQuery(convertView);
		GZSMessageInfo item = list.get(position);

		aq.find(R.id.tv_Name).text(item.getName());
		String date = item.getSubmittime();
		// 去掉时间中的小数秒部分
		int dot = date.lastIndexOf(".");
		if (dot >= 0)
			date = date.substring(0, dot);
		aq.find(R.id.tv_Date).text(date);
		aq.find(R.id.tv_Content).text(item.getContent());
		
		setReplyContent(convertView, item);
		return convertView;
	}
	
	private void setReplyContent(View convertView, GZSMessageInfo item) {
		LinearLayout ll_ReplyList = (LinearLayout) convertView.findViewById(R.id.ll_ReplyList);
		// The row may be recycled, so old replies are cleared before one is added; otherwise they
		// would pile up.
		ll_ReplyList.removeAllViews();
		
		// Inflated with the parent for layout params but not attached, since addView attaches it
		// below.
		View replyItemView = LayoutInflater.from(context).
				inflate(R.layout.item_gzs_message_reply_list, ll_ReplyList, false);
		
		TextView tv_Name = (TextView) replyItemView.findViewById(R.id.tv_Name);
		TextView tv_Content = (TextView) replyItemView.findViewById(R.id.tv_Content);
		
		// With answer name "A" and name "B" this gives "A回复：B", so start is 1 and end is 4.
		String name = item.getAnswername() + "回复：" + item.getName();
		int start = name.indexOf("回复：");
		int end = start + "回复：".length();
		
		SpannableStringBuilder builder = new SpannableStringBuilder(name);
    	// The first span colours the whole line; the second covers only the marker, so it shows in
    	// the second colour while the names keep the first.
    	builder.setSpan(
    			new ForegroundColorSpan(Color.parseColor("#656ff3")), 
    			0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    	builder.setSpan(
    			new ForegroundColorSpan(Color.parseColor("#9a9a9a")), 
    			start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		tv_Name.setText(builder);
		tv_Content.setText(item.getAnswercontent());
		
		ll_ReplyList.addView(replyItemView);
	}

}

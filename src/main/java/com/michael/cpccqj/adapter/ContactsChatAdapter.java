/*
 * Shows chat sessions as list rows, drawn from its own sessionLists and not from the list passed
 * to the constructor. getCount, getItem and getView read only sessionLists, so rows come from the
 * add methods. Each add or remove call updates the list and refreshes the view.
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.im.TextdescTool;
import com.im.vo.SessionVo;
import com.michael.cpccqj.R;
import com.michael.widget.GenericAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactsChatAdapter extends GenericAdapter<SessionVo>
{
	/**
	 * The only source of rows; it starts empty whatever the constructor list holds.
	 */
	private List<SessionVo> sessionLists = new ArrayList<SessionVo>();
	private boolean isEdit = false;
	public Context contextx;

	public ContactsChatAdapter(Context context, List<SessionVo> list) {
		super(context, list);
		contextx = context;
	}

	public void addSessionList(List<SessionVo> datas) {
		sessionLists.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first session whose SessionList id matches and stops there; with no match
	 * nothing changes and no refresh happens.
	 */
	public void delete(int id)
	{
		for (int i = 0; i < sessionLists.size(); i++)
		{
			if (id == sessionLists.get(i).getSessionList().getId())
			{
				sessionLists.remove(i);
				notifyDataSetChanged();
				return;
			}
		}
	}

	public void addSession(SessionVo data)
	{
		sessionLists.add(data);
		notifyDataSetChanged();
	}
	public void removeSessionListAll()
	{
        sessionLists.clear();
        notifyDataSetChanged();
	}
	public void removeSession(SessionVo sv)
	{
		sessionLists.remove(sv);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so outside changes skip the refresh that the adapter's own methods
	 * do.
	 */
	public List<SessionVo> getSessionVos() {
		return sessionLists;
	}

	@Override
	public int getCount() {
		return sessionLists.size();
	}

	public SessionVo getItem(int position) {
		return sessionLists.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public void edit()
	{
		isEdit = true;
		// Invalidation rather than a change notice makes the list rebuild every row.
		notifyDataSetInvalidated();
	}

	public void end()
	{
		isEdit = false;
		notifyDataSetInvalidated();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SessionVo sv = sessionLists.get(position);
		ViewHolder vh;
		if (convertView != null)
		{
			vh = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = createListItemView(R.layout.item_tab3_chat, parent);
			vh = ViewHolder.getViewHolder(convertView);
		}
		convertView.setTag(vh);

		// Reset on each bind so a recycled row shows the grey placeholder; the tag carries the
		// row's customer.
		vh.user_profile.setImageResource(R.drawable.tab3_profile_gray);
		vh.user_profile.setTag(sv.getCustomerVo());

		vh.user_name.setText(sv.getCustomerVo().getName());
		long time = sv.getSessionList().getUpdateTime();
		vh.user_time.setText(TextdescTool.timeDifference(time));
		// A count of 3 shows "3"; zero or less hides the badge so a recycled row loses an old
		// count.
		if (sv.getSessionList().getNotReadNum() > 0)
		{
			vh.user_count.setVisibility(View.VISIBLE);
			vh.user_count.setText("" + sv.getSessionList().getNotReadNum());
		}
		else
		{
			vh.user_count.setVisibility(View.GONE);
		}
		// 设置内容
		if (!TextUtils.isEmpty(sv.getSessionList().getLastContent()))
		{
			vh.user_message.setText(sv.getSessionList().getLastContent());
		}
		else
		{
			vh.user_message.setText("");
		}
		return convertView;
	}

	static class ViewHolder
	{
		ImageView user_profile;
		TextView user_name;
		TextView user_message;
		TextView user_count;
		TextView user_time;

		public static ViewHolder getViewHolder(View convertView)
		{
			ViewHolder vh = new ViewHolder();
			vh.user_profile = (ImageView) convertView.findViewById(R.id.user_profile);
			vh.user_name = (TextView) convertView.findViewById(R.id.user_name);
			vh.user_message = (TextView) convertView.findViewById(R.id.user_message);
			vh.user_time = (TextView) convertView.findViewById(R.id.user_time);
			vh.user_count = (TextView) convertView.findViewById(R.id.user_count);
			return vh;
		}
	}
}

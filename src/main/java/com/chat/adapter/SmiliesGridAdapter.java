/*
 * Supplies one page of an emoji grid, where each cell shows a face drawable chosen by page offset
 * and the final cell shows a delete icon. getView reuses cells through a Holder tag and uses
 * notDelete and getResId to pick each image.
 */
package com.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chat.ChatConfig;
import com.michael.cpccqj.R;

/** 表情GridView的Adapter */
public class SmiliesGridAdapter extends BaseAdapter {
	/** 上下文 **/
	Context context;
	/** 布局管理器 **/
	LayoutInflater mInflater;
	/**
	 * Zero-based page index; face indices on this page start at page * FACE_PAGE.
	 */
	int page;
	/** 屏幕宽度 **/
	public int screen_width;

	public SmiliesGridAdapter(Context context, int page) {
		this.context = context;
		this.page = page;
		mInflater = LayoutInflater.from(context);
		screen_width = context.getResources().getDisplayMetrics().widthPixels;
	}

	// 每页20个表情加一个删除按钮，最后一页只返回剩余表情数加1
	public int getCount() {
		// Page 0 gives 0 < 105, so 21 cells; page 5 gives 105 < 105 false, so 105 - 100 + 1 = 6
		// cells, five faces plus delete.
		return page * 21 < ChatConfig.FACE_COUNT ? 21 : ChatConfig.FACE_COUNT
				- page * ChatConfig.FACE_PAGE + 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = mInflater.inflate(R.layout.chat_face_item, null);
			mHolder.face_img = (ImageView) convertView
					.findViewById(R.id.face_iv);
			// Square cell a tenth of the screen width, set only when the view is first inflated.
			AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
					screen_width / 10, screen_width / 10);
			mHolder.face_img.setLayoutParams(mParams);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// 设置图标
		if (notDelete(position)) {
			mHolder.face_img.setImageResource(getResId(position));
		} else {// 末尾添加删除按钮
			mHolder.face_img.setImageResource(R.drawable.smiley_delete);
		}

		return convertView;
	}

	// 不是最后一项为正常表情
	public boolean notDelete(int position) {
		return position < getCount() - 1;
	}

	public int getResId(int position) {

		// Page 2, position 3 gives index 43, resolved as smiley_43.
		int countId =page * ChatConfig.FACE_PAGE + position;
		return ChatConfig.getFaceId(context, countId);
		}

	/** 内部类，标签类 */
	class Holder {
		public ImageView face_img;
	}

}

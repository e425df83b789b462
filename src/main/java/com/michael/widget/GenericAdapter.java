// Part of the missing com.michael library: the list adapter base the app's adapters extend.
package com.michael.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class GenericAdapter<T> extends BaseAdapter {

	protected Context context;

	/** The backing list; the adapter works on the caller's list, not on a copy. */
	protected List<T> list;

	public GenericAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the current list each time, so changes to it show up once the adapter is notified.
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids are not stable when items are added or removed
		// ahead of a row.
		return position;
	}

	/**
	 * Inflates a row layout without attaching it to parent.
	 */
	protected View createListItemView(int layoutResId, ViewGroup parent) {
		// Passing parent with attachToRoot false lets the row's layout_ attributes apply while
		// ListView attaches the row itself.
		return LayoutInflater.from(context).inflate(layoutResId, parent, false);
	}

	public void addList(List<T> more) {
		// The caller's list grows too, because list is that same object.
		list.addAll(more);
		notifyDataSetChanged();
	}

	public void setData(List<T> data) {
		// Swaps the reference. Later changes to the old list no longer reach the adapter.
		list = data;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
	}

	public void remove(T item) {
		// remove(T) matches by equals, and removeAt removes by index even for a list of Integer.
		// Neither one notifies, so the caller must call notifyDataSetChanged.
		list.remove(item);
	}

	public void removeAt(int position) {
		list.remove(position);
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}
}

/*
 * Builds one image view per row up front, starts each image load through AQuery and wires taps to
 * the listener; getItem returns the row at a page position, since pages follow list order.
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.michael.framework.AQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home carousel: one image page per row, loaded from the row's "imageurl". A tap reports the
 * row's "id".
 */
public class Tab1PagerAdapter extends _PagerAdapter {
	private List<Map<String, String>> list;
	private OnAdvertiseClickedListener listener;

	public interface OnAdvertiseClickedListener {
		void onAdvertiseClicked(String id);
	}

	public Tab1PagerAdapter(Context context, List<Map<String, String>> list) {
		super(null, new ArrayList<View>());
		this.list = list;
		for (final Map<String, String> data : list) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so it must be set before the first tap;
					// each page keeps its own row through the captured data.
					listener.onAdvertiseClicked(data.get("id"));
				}
			});
			new AQuery(imageView).image(data.get("imageurl"));
			views.add(imageView);
		}
	}

	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	public void setOnAdvertiseClickedListener(OnAdvertiseClickedListener listener) {
		this.listener = listener;
	}
}

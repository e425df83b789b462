/*
 * Fills a grid with a name and a photo for each person in the list handed to GenericAdapter.
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.michael.cpccqj.R;
import com.michael.cpccqj.protocol.GZSPersonInfo;
import com.michael.framework.AQuery;
import com.michael.widget.GenericAdapter;

import java.util.List;

public class GZSIntroduceGridPersonsAdapter extends GenericAdapter<GZSPersonInfo> {
	public GZSIntroduceGridPersonsAdapter(Context context, List<GZSPersonInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) 
			convertView = createListItemView(R.layout.item_gzs_introduce_grid_person, parent);
		
		AQuery aq = new AQuery(convertView);
		GZSPersonInfo item = list.get(position);
		aq.find(R.id.tv_Name).text(item.getName());
		// The photo is loaded from the item's photo value with both flags set as given.
		aq.find(R.id.iv_Photo).image(item.getPhoto(), true, true);
		return convertView;
	}
}

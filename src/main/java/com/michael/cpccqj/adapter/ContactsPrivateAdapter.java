/*
 * Lists private groups behind an extra first row that creates one, using the group row layout with
 * its own icons; the rest are shifted by one position.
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

public class ContactsPrivateAdapter extends GenericAdapter<Map<String, String>> {

    @Override
	public int getCount() {
		// The extra row is the create entry at position 0.
		return super.getCount() + 1;
	}

	public ContactsPrivateAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	if(convertView == null) 
    		convertView = createListItemView(R.layout.item_tab3_group, parent);
    	
    	AQuery aq = new AQuery(convertView);
		// 加载面板
    	if(position == 0)
    	{
    		aq.find(R.id.image).image(R.drawable.tab3_icon_add);
    		aq.find(R.id.name).text("新建个人组");
    	}
    	else
    	{
			// Position 2 shows data item 1.
			Map<String, String> map = getItem(position - 1);
	        
	        aq.find(R.id.image).image(R.drawable.tab3_icon_private);
	        aq.find(R.id.name).text(map.get("name"));
    	}
        return convertView;
	}

}

/*
 * Binds modules to list rows with a name and an icon, choosing where the icon comes from by the
 * module's name.
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.michael.cpccqj.R;
import com.michael.cpccqj.protocol.GZSPersonModuleInfo;
import com.michael.framework.AQuery;
import com.michael.widget.GenericAdapter;

import java.util.List;

public class GZSPersonModuleListAdapter extends GenericAdapter<GZSPersonModuleInfo> {

    public GZSPersonModuleListAdapter(Context context, List<GZSPersonModuleInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createListItemView(R.layout.item_gzs_home_person_module_list, parent);
        }
        AQuery aq = new AQuery(convertView);
        GZSPersonModuleInfo dataItem = list.get(position);
        aq.find(R.id.tv_item).text(dataItem.getName());
        // An item whose name equals this fixed label gets a bundled drawable, and every other item
        // loads from its image URL. getName() must not be null here, since equals is called on it.
        if (dataItem.getName().equals("本室介绍")) {
            aq.find(R.id.iv_Photo).image(R.drawable.home_public_opinion_normal);
        } else {
            aq.find(R.id.iv_Photo).image(dataItem.getAppimg(), true, true);
        }
        return convertView;
    }
}

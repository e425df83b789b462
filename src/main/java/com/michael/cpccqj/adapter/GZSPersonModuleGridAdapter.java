/*
 * Fills grid cells with a module's name and an image loaded from its image URL, inflating the cell
 * layout only when the grid offers no view to recycle.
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

public class GZSPersonModuleGridAdapter extends GenericAdapter<GZSPersonModuleInfo> {

    public GZSPersonModuleGridAdapter(Context context, List<GZSPersonModuleInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createListItemView(R.layout.item_gzs_home_person_module_grid, parent);
        }
        AQuery aq = new AQuery(convertView);
        GZSPersonModuleInfo dataItem = list.get(position);
        // Name and image are both set on every bind, so a recycled cell never keeps another
        // module's name.
        aq.find(R.id.tv_Name).text(dataItem.getName());
        aq.find(R.id.iv_Photo).image(dataItem.getAppimg(), true, true);
        return convertView;
    }
}

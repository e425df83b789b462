/*
 * Lists proposals by their "summary" and places a section header above groups based on each item's
 * "lead" flag. Headers only come out right when items flagged "1" come before items flagged "0".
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

public class ProposalAdapter extends GenericAdapter<Map<String, String>> {
	public ProposalAdapter( Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.item_proposal_my, parent);
		}

		Map<String, String> data = getItem(position);
		AQuery aq = new AQuery(convertView);
		aq.find(R.id.item_title).text(data.get("summary"));
		aq.find(R.id.item_date).gone();
		String lead = data.get("lead");
		// The first row gets a header for its own flag, "1" giving 领衔提案 and "0" giving 附议提案. Later
		// rows get the 附议提案 header only where the flag changes from "1" to "0", so flags 1,1,0,0
		// put headers at positions 0 and 2.
		if(position == 0){

			if(lead.equalsIgnoreCase("1")){
				aq.find(R.id.item_split).text("领衔提案").visible();
			}else if(lead.equalsIgnoreCase("0")){
				aq.find(R.id.item_split).text("附议提案").visible();
			}else{
				aq.find(R.id.item_split).gone();
			}
		}else{
			if(lead.equalsIgnoreCase("0")&&getItem(position-1).get("lead").equalsIgnoreCase("1")){
				aq.find(R.id.item_split).text("附议提案").visible();
			}else{
				// Hiding the header on every non-header path matters because a recycled row may
				// still show a header from its previous position.
				aq.find(R.id.item_split).gone();
			}
		}

		return convertView;
	}
}

/*
 * Shows the quarterly review menu, hides some entries depending on the logged-in user's title
 * code, and opens the matching screen for each tapped entry. Each tap passes a type code from "1"
 * to "4" and a screen title to the next activity, which uses them to decide what to show.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.view.View;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.framework.AQuery;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 季度评议
 * 
 */
@EActivity(R.layout.activity_quarter)
public class QuarterActivity extends _PullRefreshActivity implements View.OnClickListener{
	@AfterViews
	void onAfterViews(){
		String identity = AppContext.getLoginUser().getCppccTitle();
		// Title code "02" hides only the fourth entry, "03" hides the third and fourth, and any
		// other value leaves all four visible.
		if("02".equalsIgnoreCase(identity)){
			aq.find(R.id.season_item4).visibility(View.GONE);
		}else if("03".equalsIgnoreCase(identity)){
			aq.find(R.id.season_item3).visibility(View.GONE);
			aq.find(R.id.season_item4).visibility(View.GONE);
		}
		// Listeners are attached to all four entries, including hidden ones; a view set to GONE
		// receives no taps.
		aq.find(R.id.season_item1).clicked(this);
		aq.find(R.id.season_item2).clicked(this);
		aq.find(R.id.season_item3).clicked(this);
		aq.find(R.id.season_item4).clicked(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The first entry opens the report screen directly, while the other three open the list
		// screen with type "2", "3" or "4".
		switch (v.getId()) {
			case R.id.season_item1:
				intent = new Intent(this, QuarterReportActivity_.class);
				intent.putExtra("type", "1");
				intent.putExtra("title", "季度反馈提交");
				break;
			case R.id.season_item2:
				intent = new Intent(this, QuarterListActivity_.class);
				intent.putExtra("type", "2");
				intent.putExtra("title", "季度反馈查看");
				break;
			case R.id.season_item3:
				intent = new Intent(this, QuarterListActivity_.class);
				intent.putExtra("type", "3");
				intent.putExtra("title", "季度反馈审批");
				break;
			case R.id.season_item4:
				intent = new Intent(this, QuarterListActivity_.class);
				intent.putExtra("type", "4");
				intent.putExtra("title", "季度反馈修改");
				break;
		}
		// The intent stays null for a view id not handled by the switch, so nothing starts.
		if(intent != null){
			startRightIn(intent);
		}
	}
	
}

/*
 * Home screen that shows the logged-in user's name and sends taps on its menu tiles to other
 * screens. Each click builds an Intent for the matching screen and opens it with startRightIn.
 * Tiles 1 and 5 open only when isWeiYuan() returns true. The exit button first finishes every open
 * activity through ActivityManager and then opens the login screen.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.framework.AQuery;
import com.michael.framework.ActivityManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_home)
public class HomeActivity extends _Activity implements View.OnClickListener {

	@ViewById
	TextView userName;

	@AfterViews
	void onAfterViews() {
		// Assumes AppContext.getLoginUser() is non-null once views are bound; a null user throws
		// here.
		userName.setText(AppContext.getLoginUser().getUsername());
		aq.find(R.id.home_item1).clicked(this);
		aq.find(R.id.home_item2).clicked(this);
		aq.find(R.id.home_item4).clicked(this);
		aq.find(R.id.home_item5).clicked(this);
		aq.find(R.id.btnExit).clicked(this);
	}

	/**
	 * 回调事件处理
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Stays null when a guarded tile fails its isWeiYuan check or the id matches no case, so
		// nothing is started.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.home_item1:
			if (isWeiYuan()) {
				intent = new Intent(this, LvzhiMyListActivity_.class);
			}
			break;
		case R.id.home_item2:
			intent = new Intent(this, MessageActivity_.class);
			break;
		case R.id.home_item4:
			intent = new Intent(this, MaterialListActivity_.class);
			// Opens the material list in favourites mode: type 1 with empty lb and lx filters.
			intent.putExtra("title", "我的收藏");
			intent.putExtra("type", 1);
			intent.putExtra("lb", "");
			intent.putExtra("lx", "");
			break;
		case R.id.home_item5:
			if (isWeiYuan()) {
				intent = new Intent(this, UserInfoActivity_.class);
			}
			break;
		case R.id.btnExit:
			// Finishing all activities before starting the login Intent leaves the login screen as
			// the only one open.
			ActivityManager.getAppManager().finishAllActivity();
			intent = new Intent(this, UserLoginActivity_.class);
			break;
		}
		if (intent != null) {
			startRightIn(intent);
		}
	}

}

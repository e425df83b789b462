/*
 * Shows a list of messages fetched through OpinionModel and opens a detail screen for the tapped
 * one. After the views are injected, the activity registers itself as the model's response
 * listener and requests the list. The reply arrives in OnMessageResponse, which parses the body
 * rows, builds a new adapter and reports through showTip. A tap reads the row's "bt" and "id"
 * values and passes them on as the "title" and "id" extras.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.adapter.OpinionMessageAdapter;
import com.michael.cpccqj.model.OpinionModel;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_lvzhi_listview)
public class OpinionMessageListActivity extends _PullRefreshActivity implements BusinessResponse, AdapterView.OnItemClickListener {

	@ViewById PullToRefreshListView refreshView;

	OpinionModel model;
	OpinionMessageAdapter mAdapter;

	@AfterViews
	void onAfterViews() {

		// Pull gestures are turned off, so the list is filled once, by the _loadData call at the
		// end of this method.
		refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshView.setOnItemClickListener(this);
		model = new OpinionModel(this);
		model.addResponseListener(this);
		setActionBarTitle("业务通讯列表");
		setBtnInvisible(false);

		_loadData();
	}

	@Override
	protected void _loadData() {
		model.getMessageList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is ignored and position n maps to adapter row n-1, so the list is treated as
		// having one leading row before the data. The upper bound check drops taps past the last
		// row.
		if (position == 0) {
			}else {
			if (position <= mAdapter.getCount()) {
				Map<String, String> item = mAdapter.getItem(position-1);
				Intent intent = new Intent(this, OpinionMessageDetailActivity_.class);
				intent.putExtra("title", item.get("bt"));
				intent.putExtra("id", item.get("id"));
				startRightIn(intent);
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> data = XmlParseUtils.getBody(result);
		
		ListView  actualListView = refreshView.getRefreshableView();
		mAdapter = new OpinionMessageAdapter(this, data);
		actualListView.setAdapter(mAdapter);
		
		showTip(1, data);
	}
}

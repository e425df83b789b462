/*
 * Lists opinion reports for the "proposerId" extra in a pull-to-refresh list, loading pages
 * through OpinionModel with the current search keyword. Each reply builds a new adapter on page 1
 * or appends on later pages, then advances the page index. A search result resets the list to page
 * 1. When the proposer id is not empty, tapping a row opens OpinionDetailActivity with that row's
 * "id" as xgjbh.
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
import com.michael.cpccqj.adapter.OpinionAdapter;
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
public class OpinionListActivity extends _PullRefreshActivity implements
		BusinessResponse, AdapterView.OnItemClickListener {

	OpinionModel model;
	@ViewById
	PullToRefreshListView refreshView;

	/**
	 * Sent with every list request; isEmpty is called on it in onAfterViews, so the intent must
	 * supply it.
	 */
	String proposerId;
	private String keyword = "";
	OpinionAdapter mAdapter;

	@AfterViews
	void onAfterViews() {
		// BOTH enables pull-down and pull-up; this activity is the listener for refresh and for
		// reaching the last item.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLastItemVisibleListener(this);

		proposerId = getIntent().getStringExtra("proposerId");
		model = new OpinionModel(this);
		model.addResponseListener(this);
		setActionBarTitle(getIntent().getStringExtra("title"));

		// The first request uses the refresh view's current page index and an empty keyword.
		_loadData();

		// Seeds the search screen with an empty keyword.
		SEARCHED_JSON = getSimpleJson("keyword", "");

		// 有proposerId时列表项才可点击
		if (!proposerId.isEmpty()) {
			refreshView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onRightButtonClicked() {
		Intent intent = new Intent(this, LvzhiSearchActivity_.class);
		intent.putExtra("type", 4);// 搜索界面的type=4
		intent.putExtra("title", "社情民意查询");
		intent.putExtra("json", SEARCHED_JSON);
		startActivityForResult(intent, CODE_SEARCH);
		setTransition(1);
	}

	@Override
	protected void onSearched(JSONObject json) {
		keyword = json.optString("keyword");
		// Page 1 makes the next reply replace the adapter rather than append.
		setPageIndex(refreshView, 1);
		_loadData();
	}

	@Override
	protected void _loadData() {
		model.getList(proposerId, keyword, getPageIndex(refreshView));
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Position 0 is treated as a header and the rest are shifted by one: tapping position 2
		// opens adapter item 1.
		if (position != 0 && position <= mAdapter.getCount()) {
			Map<String, String> map = mAdapter
					.getItem(position - 1);
			Intent intent = new Intent(this, OpinionDetailActivity_.class);
			intent.putExtra("xgjbh", map.get("id"));
			startRightIn(intent);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = getMap(jo);
		setData(result);
	}

	private void setData(Map<String, Object> result) {
		List<Map<String, String>> data = XmlParseUtils.getBody(result);

		ListView lv = refreshView.getRefreshableView();
		registerForContextMenu(lv);

		int index = getPageIndex(refreshView);
		if (index == 1) {
			mAdapter = new OpinionAdapter(this, data);
			lv.setAdapter(mAdapter);
		} else {
			// Takes the adapter back from the list so mAdapter matches the rows shown before
			// appending.
			mAdapter = (OpinionAdapter) getAdapter(refreshView);
			mAdapter.addList(data);
		}
		showTip(index, data);
		// Every reply advances the page index, so each later load asks for the next page.
		setPageIndex(refreshView, index + 1);
		refreshView.onRefreshComplete();
	}

}

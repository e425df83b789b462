/*
 * Lists the user's proposals in two batches that are fetched one after the other and merged into
 * one list. _loadData requests the lead batch. When that reply arrives, OnMessageResponse tags its
 * rows and asks for the second batch. Only the second reply hides the progress dialog and binds a
 * fresh adapter over the merged rows. A search started from the right button replaces the filters,
 * clears the list and runs the same two-step load again.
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
import com.michael.cpccqj.adapter.ProposalAdapter;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_lvzhi_listview)
public class ProposalListActivity extends _PullRefreshActivity implements
		BusinessResponse, AdapterView.OnItemClickListener {
	@ViewById
	PullToRefreshListView refreshView;
	ProposalAdapter mAdapter;
	ProposalModel model;
	/**
	 * Filter values sent with both requests; all start blank except the period, and onSearched
	 * replaces all three.
	 */
	private String periodSession = AppConfig.DEFAULT_PERIODSESSION;
	private String summary = "", category = "";
	private boolean leadListEmpty = true, secondListEmpty = true;
	/**
	 * Holds rows from both replies, lead rows first; only onSearched clears it, so each search
	 * starts from an empty list.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@AfterViews
	void onAfterViews() {
		// Pull-to-refresh is switched off, so reloading happens only through a search.
		refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshView.setOnItemClickListener(this);
		model = new ProposalModel(this);
		model.addResponseListener(this);
		setActionBarTitle("我的提案");
		_loadData();
		// Stores the current period as the JSON handed to the search screen in
		// onRightButtonClicked.
		SEARCHED_JSON = getSimpleJson("periodSession", periodSession);
	}

	@Override
	protected void onRightButtonClicked() {
		Intent intent = new Intent(this, LvzhiSearchActivity_.class);
		intent.putExtra("type", 2);
		intent.putExtra("title", "提案查询");
		intent.putExtra("json", SEARCHED_JSON);
		startActivityForResult(intent, CODE_SEARCH);
		setTransition(1);
	}

	@Override
	protected void onSearched(JSONObject json) {
		summary = json.optString("summary");
		category = json.optString("category");
		periodSession = json.optString("periodSession");
		leadListEmpty = secondListEmpty = true;
		setPageIndex(refreshView, 1);
		list.clear();
		_loadData();
	}

	@Override
	protected void _loadData() {
		showProgressDialog(false);
		model.getListForFirst(summary, category, periodSession, "");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is the list position minus one, so position 1 opens the first row.
		Map<String, String> item = mAdapter.getItem(position - 1);
		Intent intent = new Intent(this, ProposalDetailActivity_.class);
		intent.putExtra("proposalId", item.get("id"));
		startRightIn(intent);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> map = getMap(jo);
		List<Map<String, String>> result = XmlParseUtils.getBody(map);
		if (APIw.PROPOSAL_LIST_LINGXIAN.equalsIgnoreCase(url)) {
			if (result.size() > 0) {
				leadListEmpty = false;
			}
			// Rows from the lead reply get lead "1" and rows from the other reply get lead "0"
			// before being appended to list.
			addLead(result, "1");
			// The second request is sent only from here, after the lead rows are in, which keeps
			// the lead rows ahead of the others in list.
			model.getListForSecond(summary, category, periodSession);
		} else {
			if (result.size() > 0) {
				secondListEmpty = false;
			}
			addLead(result, "0");
			hideProgressDialog();
			ListView actualListView = refreshView.getRefreshableView();
			mAdapter = new ProposalAdapter(this, list);
			actualListView.setAdapter(mAdapter);
			// Each flag is set false by a non-empty reply of its kind and reset by a new search.
			if (leadListEmpty && secondListEmpty) {
				showToast("没有数据");
			}
		}

	}

	/**
	 * Writes the flag into each row map in place, then appends the rows; a null result adds
	 * nothing.
	 */
	private void addLead(List<Map<String, String>> result, String lead) {
		if (result != null) {
			for (Map<String, String> map : result) {
				map.put("lead", lead);
			}
			list.addAll(result);
		}

	}
}

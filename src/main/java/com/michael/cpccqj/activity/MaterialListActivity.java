/*
 * Shows a pull-to-refresh list of files or notices. The query is chosen from the "lx", "isqj" and
 * "type" extras and stored as type 0 to 3. For lx "1001" (type 1) the screen first asks
 * ProposalModel for the periods, and that reply issues the first file-list request with period and
 * times derived from the first period code. The other types load at once. Every list reply goes
 * through setData, which replaces the adapter on page 1 or appends on later pages, then advances
 * the page index kept on the refresh view. SEARCHED_JSON carries the filter values to the search
 * screen and back through onSearched, and a tap opens a detail screen chosen by type.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.widget.GenericAdapter;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity__pull2refreshlistview)
public class MaterialListActivity extends _PullRefreshActivity implements
		BusinessResponse, AdapterView.OnItemClickListener {

	String searchTitle = "";
	NewsModel model;
	@ViewById
	PullToRefreshListView refreshView;
	MyAdapter mAdapter;
	private String lb = "";
	private String lx = "";
	private String isqj;
	private int type = 0;// 0: notices, 1: period/times query, 2: home file list query
	private String title = "";
	private String period = "";
	private String times = "";

	ProposalModel proposalModel;
	
	@AfterViews
	void onAfterViews() {
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLastItemVisibleListener(this);
		refreshView.setOnItemClickListener(this);
		
		model = new NewsModel(this);
		model.addResponseListener(this);
		setBtnInvisible(false);
		
		Bundle extras = getIntent().getExtras();
		title=extras.getString("title");
		setActionBarTitle(title);
		lb = extras.getString("lb");
		lx = extras.getString("lx");
		isqj = extras.getString("isqj");

		// For lx "1001" the type extra and isqj are never read, so this branch always yields type
		// 1.
		if ("1001".equalsIgnoreCase(lx)) {
			type = 1;
			setBtnVisible(false);//查询按钮顕示不顕示
			proposalModel=new ProposalModel(this);
			proposalModel.addResponseListener(this);
			// No list request is made here; the period reply in OnMessageResponse starts the first
			// getFileList.
			proposalModel.getPeriod();
		} else {
			if ("1".equals(isqj)) {
				type = 2;
				setBtnVisible(false);
				// Seeds the search screen with an empty keyword.
				SEARCHED_JSON = getSimpleJson("keyword", "");
			}
			// This check runs after the isqj check, so a type extra of 1 overrides type 2.
			if (extras.getInt("type") == 1) type = 3;// 我的收藏
			_loadData();
		}
	}
	
	@Override
	protected void _loadData() {
		// Type 0 calls getNpcNotice(lx) with no page index, so each of its loads is page 1.
		if (type == 1) {
			model.getFileList(getPageIndex(refreshView), lb, lx, searchTitle,
					period, times);
		} else if(type == 2){
			model.getHomeFileList(getPageIndex(refreshView), lb, lx, searchTitle);
		} else if(type == 3){
			model.getMyFavorite(getPageIndex(refreshView), searchTitle);
		} else {
			// Keeping the index at 1 makes setData rebuild the adapter instead of appending.
			setPageIndex(refreshView, 1);
			model.getNpcNotice(lx);
		}
	}

	@Override
	protected void onRightButtonClicked() {
		Intent intent = new Intent(this, LvzhiSearchActivity_.class);
		// Types 0 and 3 send neither a type nor a title extra, only the json.
		if (type == 1) {
			intent.putExtra("type", 7);
			intent.putExtra("title", "会议简报");
		} else if(type == 2){
			intent.putExtra("type", 99);
			intent.putExtra("title", title + "查询");
		}
		intent.putExtra("json", SEARCHED_JSON);
		startActivityForResult(intent, CODE_SEARCH);
		setTransition(1);
	}

	@Override
	protected void onSearched(JSONObject json) {
		if (type == 1) {
			this.period = json.optString("period");
			this.times = json.optString("times");

			setPageIndex(refreshView, 1);
			// Page 1 is passed directly, which matches the index that was just reset.
			model.getFileList(1, lb, lx, searchTitle, period, times);
		} else {
			// The new keyword also stays in searchTitle, so later pages in _loadData use it too.
			searchTitle = json.optString("keyword");
			setPageIndex(refreshView, 1);
			model.getHomeFileList(getPageIndex(refreshView), lb, lx, searchTitle);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one: position 0 is ignored and position n maps to adapter item
		// n-1. For example, tapping position 3 opens item 2.
		if (position != 0) {
			if (position <= mAdapter.getCount()) {
				Map<String, String> m = mAdapter
						.getItem(position - 1);
				if (type == 1) {
					m.put("template","01");
					ViewHelper.goNoticeDetailQh(this, title, 4, m);
				} else if(type == 2){
					ViewHelper.goNoticeDetailWeb(this, title, 4, m);
				} else if(type == 3){
					ViewHelper.goMaterialDetail(this, m);
				} else {
					m.put("template","02");
					ViewHelper.goNoticeDetail(this, title, 2, m);
				}
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
        //将JSONObject对象转化为Map对象
		Map<String,Object> map=getMap(jo);
		if(APIw.PROPOSAL_PERIOD.equalsIgnoreCase(url)) {   //请求会期
			List<Map<String,String>> list=XmlParseUtils.getBody(map);
			// With an empty period body, period and times stay "" and the file list is still
			// requested.
			if(list.size()>0) {
				AppConfig.setPeriodMap(list.get(0));
				AppConfig.DEFAULT_PERIODSESSION = AppConfig.getPeriodCode(0);
				String ds = AppConfig.DEFAULT_PERIODSESSION;
				// The first period code must have at least three characters. For example, "101"
				// gives period "010" and times "01".
				period ="0"+ ds.substring(0, 2);
				times = "0"+ds.substring(2, 3);
			}
			model.getFileList(getPageIndex(refreshView), lb, lx, searchTitle, period, times);
			// Stores period and times so the search screen opens with them pre-filled.
			SEARCHED_JSON = getJson(period, times);
		} else {
			setData(map);
		}
	}
	
	private void setData(Map<String,Object> map) {
		final List<Map<String,String>> list=XmlParseUtils.getBody(map);
		ListView lv = refreshView.getRefreshableView();
		registerForContextMenu(lv);
		// start is the page that was just requested.
		int start = getPageIndex(refreshView);
		if (start == 1) {
			mAdapter = new MyAdapter(this, list);
			lv.setAdapter(mAdapter);
		} else {
			// Later pages reuse the adapter already on the list view, so page 1 must have set one.
			mAdapter = (MyAdapter) getAdapter(refreshView);
			mAdapter.addList(list);
		}
		showTip(start, list);
		// After page 1 the index becomes 2, which is the page the next _loadData will request.
		setPageIndex(refreshView, start+1);
		// Call onRefreshComplete when the list has been refreshed.
		refreshView.onRefreshComplete();
	}

	/**
	 * Reads the enclosing type to pick keys: types 1 and 2 use "bt" and "fbsj", and the other
	 * types use "title" and "updatetime".
	 */
	private class MyAdapter extends GenericAdapter<Map<String, String>> {

		public MyAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = createListItemView(R.layout.item_single_date,
						parent);
			}
			Map<String, String> map = getItem(position);
			AQuery aq = new AQuery(convertView);
			if (type == 1) {
				aq.find(R.id.item_name).text(clearHtml(map.get("bt")));
				// subSequence(5, 10) keeps characters 5 to 9, which for text in yyyy-MM-dd form is
				// the MM-dd part. The value must be at least ten characters long.
				aq.find(R.id.item_date).text(map.get("fbsj").subSequence(5, 10));
			} else if(type == 2){
				aq.find(R.id.item_name).text(clearHtml(map.get("bt")));
				aq.find(R.id.item_date).text(map.get("fbsj").subSequence(5, 10));
			} else {
				aq.find(R.id.item_name).text(clearHtml(map.get("title")));
				aq.find(R.id.item_date).text(map.get("updatetime").subSequence(5, 10));
			}
			return convertView;
		}
	}
}

/*
 * Lists items in a pull-to-refresh list, loading pages through NewsModel and opening a detail
 * screen when a row is tapped. The "isNPC" and "category" extras choose the request in _loadData.
 * NPC lists ask getNpcNotice for a fixed code with no page or keyword. Other lists pass the page
 * index and search keyword. OnMessageResponse builds a new adapter on page 1 and appends rows on
 * later pages, then advances the page index. A search result resets the page to 1 and reloads with
 * the new keyword.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.adapter.Tab3NewsAdapter;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity__pull2refreshlistview)
public class NoticeListActivity extends _PullRefreshActivity implements
		BusinessResponse, AdapterView.OnItemClickListener {

	NewsModel model;
	@ViewById
	PullToRefreshListView refreshView;
	/**
	 * Picks both the request in _loadData and the detail screen in onItemClick; defaults to 0 when
	 * the intent omits it.
	 */
	private int category;
	private String title;
	/**
	 * Starts empty so the first load is unfiltered; onSearched replaces it with the search
	 * result's keyword.
	 */
	private String keyword = "";
	private boolean isNPC;

	@AfterViews
	void onAfterViews() {
		setModeListener(refreshView);
		refreshView.setOnItemClickListener(this);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		category = intent.getIntExtra("category", 0);
		isNPC = intent.getBooleanExtra("isNPC", false);
		setActionBarTitle(title);
		model = new NewsModel(this);
		model.addResponseListener(this);

		// Seeds the search screen with an empty keyword so its form opens blank.
		SEARCHED_JSON = getSimpleJson("keyword", "");
		_loadData();
	}

	@Override
	protected void _loadData() {
		// Read for every list, though the NPC requests do not use it.
		int index = getPageIndex(refreshView);
		if (isNPC) {
			// For NPC lists, only categories 3 and 2 send a request; any other category sends
			// none.
			setBtnInvisible(false);
			if (category == 3) {
				model.getNpcNotice("467");
			} else if (category == 2) {
				model.getNpcNotice("463");
			}
		} else {
			// Outside NPC mode, only categories 0 and 1 send a request.
			if (category == 0) {
				model.getNoticeList(index, keyword);
			} else if (category == 1) {
				model.getSignList(index, keyword);
			}
		}
	}

	@Override
	protected void onRightButtonClicked() {
		Intent intent = new Intent(this, LvzhiSearchActivity_.class);
		intent.putExtra("type", 99);
		intent.putExtra("title", title + "查询");
		intent.putExtra("json", SEARCHED_JSON);
		startActivityForResult(intent, CODE_SEARCH);
		setTransition(1);
	}

	@Override
	protected void onSearched(JSONObject json) {
		// optString yields an empty string when the key is missing, which clears the filter.
		keyword = json.optString("keyword");
		// Page 1 makes the next reply replace the adapter instead of appending to it.
		setPageIndex(refreshView, 1);
		_loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Tab3NewsAdapter adapter = (Tab3NewsAdapter) getAdapter(parent);
		// Position 0 is treated as a header row and the rest are shifted by one: tapping position
		// 3 opens adapter item 2.
		if (position != 0 && position <= adapter.getCount()) {
			Map<String, String> map = adapter
					.getItem(position - 1);

			// 类别3的详情按类别2显示
			int detailCategory = category;
		    if (detailCategory == 3) {
				detailCategory = 2;
			}
			// Category 0 opens the WebView detail; 1 and 2 open the other detail screen with their
			// own category, and 3 goes there as 2.
			if (detailCategory == 0) {
				ViewHelper.goNoticeDetailWeb(this, title, 0, map);
			} else {
				ViewHelper.goNoticeDetail(this, title, detailCategory, map);
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> data = XmlParseUtils.getBody(result);

		ListView lv = refreshView.getRefreshableView();
		registerForContextMenu(lv);
		int index = getPageIndex(refreshView);
		if (index == 1) {
			// A fresh adapter on page 1 drops earlier rows after a refresh or a new search.
			Tab3NewsAdapter adapter = new Tab3NewsAdapter(this, category, data);
			lv.setAdapter(adapter);
		} else {
			Tab3NewsAdapter adapter = (Tab3NewsAdapter) getAdapter(refreshView);
			adapter.addList(data);
		}
		showTip(index, data);

		refreshView.onRefreshComplete();
		// When the index is not advanced, a repeat load is still on page 1 and replaces the list
		// rather than appending to it.
		if (!url.equalsIgnoreCase(APIw.ALL_MEET)) {// 该接口不分页
			setPageIndex(refreshView, index + 1);
		}
	}
}

/*
 * Paged duty-clue list with pull-to-refresh from both ends. _loadData asks NewsModel for the page
 * that getPageIndex reports for refreshView. OnMessageResponse builds a new adapter for page 1 and
 * appends later pages to the existing adapter. It then stores the next page number and ends the
 * refresh animation. A tap opens LvzhiClueDetailActivity with the clue's id and a fixed title.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.NewsModel;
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

/**
 * 履职线索列表
 * 
 */
@EActivity(R.layout.activity__pull2refreshlistview)
public class LvzhiClueListActivity extends _PullRefreshActivity implements
		BusinessResponse, AdapterView.OnItemClickListener {

	MyAdapter mAdapter;

	@ViewById
	PullToRefreshListView refreshView;

	NewsModel model;

	/**
	 * 初始化页面
	 */
	@AfterViews
	void onAfterViews() {
		// BOTH allows pulling down at the top and pulling up at the bottom.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		// This activity serves as both the refresh and the last-item listener; both paths end up
		// in _loadData through the base class.
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLastItemVisibleListener(this);
		refreshView.setOnItemClickListener(this);
		this.setBtnInvisible(false);
		
		model = new NewsModel(this);
		model.addResponseListener(this);
		this.setActionBarTitle("履职线索列表");
		_loadData();
	}

	@Override
	protected void _loadData() {
		model.getClueList(getPageIndex(refreshView));
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, LvzhiClueDetailActivity_.class);
		// The pull-to-refresh list puts a header at position 0, so rows are shifted by one:
		// position 1 is adapter row 0. Positions beyond the row count are ignored.
		if (position == 0 || position > mAdapter.getCount()) {
			return;
		}
		Map<String, String> item = mAdapter.getItem(position - 1);
		intent.putExtra("title", "履职线索详情");
		intent.putExtra("id", item.get("id"));
		startRightIn(intent);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = this.getMap(jo);
		List<Map<String, String>> list = XmlParseUtils.getBody(result);

		ListView actualListView = refreshView.getRefreshableView();
		// This runs on every reply, registering the same inner ListView each time.
		registerForContextMenu(actualListView);

		int pageIndex = getPageIndex(refreshView);
		if (pageIndex == 1) {
			mAdapter = new MyAdapter(this, list);
			actualListView.setAdapter(mAdapter);
		} else {
			// Later pages reuse the adapter already on the list, so rows accumulate across pages.
			mAdapter = (MyAdapter) getAdapter(refreshView);
			mAdapter.addList(list);
		}

		// 显示提示
		showTip(pageIndex, list);
		// 下一页
		setPageIndex(refreshView, ++pageIndex);
		// Ends the pull animation whether or not the page had rows.
		refreshView.onRefreshComplete();
	}

	public class MyAdapter extends GenericAdapter<Map<String, String>> {

		public MyAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = this.createListItemView(R.layout.item_single_date,
						parent);
			}
			Map<String, String> item = this.getItem(position);
			AQuery aq = new AQuery(convertView);
			aq.find(R.id.item_name).text(LvzhiClueListActivity.this.clearHtml(item.get("title")));
			// Shows the first ten characters of applydate, the yyyy-MM-dd part of a longer
			// timestamp.
			aq.find(R.id.item_date).text(item.get("applydate").subSequence(0, 10));
			return convertView;
		}
	}
}

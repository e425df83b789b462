/*
 * Paged news list for one person module on a pull-to-refresh list. _loadData requests the page
 * whose index the refresh view holds. The response builds a new adapter for page 1 and appends to
 * the existing one for later pages, then advances the index so the next load asks for the
 * following page. Tapping an item opens its detail screen.
 */
package com.michael.cpccqj.activity;

import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.adapter.GZSNewsListAdapter;
import com.michael.cpccqj.model.GZSModel;
import com.michael.cpccqj.protocol.GZSNewsInfo;
import com.michael.cpccqj.protocol.GZSPersonModuleInfo;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity__pull2refreshlistview)
public class GZSNewsListActivity extends _PullRefreshActivity implements BusinessResponse {
	@Extra
	protected GZSPersonModuleInfo gzsPersonModuleInfo;
	@ViewById(R.id.refreshView)
	protected PullToRefreshListView refreshView;

	private GZSNewsListAdapter adapter;
	private GZSModel gzsModel;
	@AfterViews
	void onAfterViews() {
		View view = findViewById(R.id.actionbar_btnright);
		view.setVisibility(View.GONE);

		setActionBarTitle(gzsPersonModuleInfo.getName());
		setModeListener(refreshView);
		gzsModel = new GZSModel(this);
		gzsModel.addResponseListener(this);
		 _loadData();
	}

	@Override
	protected void _loadData() {
		// The page index is kept on the refresh view by the base class; 1 means the first page.
		int pageIndex =  getPageIndex(refreshView);
		gzsModel.getPersonModuleNewsList(gzsPersonModuleInfo, pageIndex);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> items = XmlParseUtils.getBody(result);
		List<GZSNewsInfo> dataList = new ArrayList<GZSNewsInfo>();
		for (Map<String, String> item : items) {
			GZSNewsInfo data = new GZSNewsInfo();
			data.setContentid(item.get("contentid"));
			data.setModelid(item.get("modelid"));
			data.setModeltype(item.get("modeltype"));
			data.setCreatetime(item.get("createtime"));
			data.setTitle(item.get("title"));
			dataList.add(data);
		}

		ListView actualListView = this.refreshView.getRefreshableView();
		registerForContextMenu(actualListView);
		int pageIndex = getPageIndex(this.refreshView);
		// Page 1 replaces the adapter, so a pull-down refresh discards the old rows.
		if (pageIndex == 1) {
			adapter = new GZSNewsListAdapter(this, dataList);
			actualListView.setAdapter(adapter);
		} else {
			adapter = (GZSNewsListAdapter) getAdapter(this.refreshView);
			adapter.addList(dataList);
		}

		showTip(pageIndex, items);
		this.refreshView.onRefreshComplete();
		// For example, once page 1 has loaded the index becomes 2.
		setPageIndex(this.refreshView, ++pageIndex);
	}

	/**
	 * Position 0 is ignored and other positions shift down by one, e.g. position 3 opens adapter
	 * item 2; positions past the item count are ignored.
	 */
	@ItemClick(android.R.id.list)
	protected void onItemClickByRefreshView(int position) {
		if (position == 0 || position > adapter.getCount())
			return;
		GZSNewsInfo newsInfo = adapter.getItem(position - 1);
		GZSNewsDetailActivity_.intent(this).gzsNewsInfo(newsInfo).gzsPersonModuleInfo(gzsPersonModuleInfo).start();
	}
}

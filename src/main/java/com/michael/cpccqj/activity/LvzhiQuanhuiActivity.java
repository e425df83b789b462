/*
 * Shows the plenary-session list, loaded once through LvzhiModel, with each row showing its
 * "name". Tapping a row opens MaterialListActivity_ with that row's name as the title and its "lx"
 * value, an empty "lb" and "isqj" set to "1".
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.LvzhiModel;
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

// 全会信息
@EActivity(R.layout.activity_lvzhi_listview)
public class LvzhiQuanhuiActivity extends _PullRefreshActivity implements
		BusinessResponse, AdapterView.OnItemClickListener {

	@ViewById
	PullToRefreshListView refreshView;
	LvzhiModel model;
	private MyAdapter mAdapter;

	@AfterViews
	void OnAfterViews() {
		model = new LvzhiModel(this);
		model.addResponseListener(this);
		setActionBarTitle("全会信息服务站");
		// Only this single request loads the list, and no reload path is defined here.
		model.getQuanhuiList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions run one ahead of adapter items, so a tap on position n reads item n-1.
		Intent intent = new Intent(this, MaterialListActivity_.class);
		intent.putExtra("title", mAdapter.getItem(position-1).get("name"));
		intent.putExtra("lx", mAdapter.getItem(position-1).get("lx"));
		intent.putExtra("lb", "");
		intent.putExtra("isqj", "1");
		startRightIn(intent);

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> items = XmlParseUtils.getBody(result);
		ListView actualListView = refreshView.getRefreshableView();
		mAdapter = new MyAdapter(this, items);
		actualListView.setAdapter(mAdapter);
		// The click listener is set only once a reply has built the adapter, so taps before the
		// list loads never reach onItemClick.
		actualListView.setOnItemClickListener(this);
		showTip(1, items);
	}

	private class MyAdapter extends GenericAdapter<Map<String, String>> {

		public MyAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Uses the item_quanhui layout and fills only its title view from "name".
				convertView = createListItemView(R.layout.item_quanhui, parent);
			}

			Map<String, String> data = getItem(position);
			AQuery aq = new AQuery(convertView);

			String title = data.get("name");

			aq.find(R.id.item_title).text(title);

			return convertView;
		}

	}
}

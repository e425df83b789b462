/*
 * Shows one duty record: it reads "resumptionid" and "meettype" from the launching intent, then
 * sends a detail request and a participation-list request through LvzhiModel. Both replies come
 * back through OnMessageResponse and are told apart by url. The detail reply fills the header text
 * views, and any other reply fills the list. Tapping a list row opens LvzhiMyDetail2Activity_ for
 * that row's "id".
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.LvzhiModel;
import com.michael.cpccqj.protocol.APIw;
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

@EActivity(R.layout.activity_lvzhi_detail1)
public class LvzhiMyDetailActivity extends _PullRefreshActivity implements
		BusinessResponse, AdapterView.OnItemClickListener {

	@ViewById
	PullToRefreshListView refreshView;
	@ViewById
	TextView titleView;
	LvzhiModel model;
	private MyAdapter mAdapter;
	private String resumptionId;
	private String meettype;
	@ViewById
	TextView activecontent;

	@AfterViews
	void onAfterViews() {
		// Pull gestures are off, so the only loads are the ones _loadData starts from
		// onAfterViews.
		refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshView.setOnItemClickListener(this);
		model = new LvzhiModel(this);
		model.addResponseListener(this);
		resumptionId = getIntent().getStringExtra("resumptionid");
		meettype = getIntent().getStringExtra("meettype");
		_loadData();
	}

	@Override
	protected void _loadData() {
		// The two requests can answer in either order, because OnMessageResponse handles each
		// reply on its own.
		model.getDetail(resumptionId);
		model.getPartMeet(resumptionId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of adapter items, so position 0 is skipped and position n
		// reads item n-1. Positions beyond the item count, such as a footer row, do nothing.
		if (position != 0) {
			if (position > mAdapter.getCount()) {
			} else {
				Map<String, String> item = mAdapter.getItem(position - 1);
				Intent intent = new Intent(this,
						LvzhiMyDetail2Activity_.class);
				intent.putExtra("resumptionid", item.get("id"));
				startRightIn(intent);
			}
		}

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo,
			AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> items = XmlParseUtils.getBody(result);
		// Any url other than LVZHI_DETAIL is taken to be the participation list.
		if (url.equalsIgnoreCase(APIw.LVZHI_DETAIL)) {
			// An empty detail body leaves the header views as they were.
			if(items.size()>0){
				Map<String, String> map = items.get(0);
				titleView.setText(map.get("title"));
				// Only the first 10 characters of each time string are shown (see day).
				aq.find(R.id.startendtime).text("时间："+day(map.get("starttime"))+"至"+day(map.get("endtime")));
				// Period and times are joined with no separator between them.
				aq.find(R.id.periodtimes).text("届次："+ map.get("period")+ map.get("times"));
				aq.find(R.id.resumptiontype).text("类型："+map.get("clazz"));
				aq.find(R.id.malocale).text("地点："+ map.get("activeplace"));
				aq.find(R.id.activecontent).text(map.get("activecontent"));
				// Lets the content view scroll its own text when it runs past its height.
				activecontent.setMovementMethod(ScrollingMovementMethod.getInstance());
				
			}
		
		} else {
			ListView actualListView = refreshView.getRefreshableView();
			// Each list reply replaces the whole adapter instead of appending to it.
			mAdapter = new MyAdapter(this, items);
			actualListView.setAdapter(mAdapter);
			showTip(1, items);
		}
	}

	/** The "yyyy-MM-dd" part of a time: a shorter one as it is, a missing one as "". */
	static String day(String time) {
		return time == null ? "" : time.substring(0, Math.min(10, time.length()));
	}

	/**
	 * Shows only each item's "title" in the item_single layout.
	 */
	private class MyAdapter extends GenericAdapter<Map<String, String>> {

		public MyAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and only their text is reset.
			if (convertView == null) {
				convertView = createListItemView(R.layout.item_single, parent);
			}

			Map<String, String> data = getItem(position);
			AQuery aq = new AQuery(convertView);

			String title = data.get("title");

			aq.find(R.id.item_name).text(title);

			return convertView;
		}

	}
}

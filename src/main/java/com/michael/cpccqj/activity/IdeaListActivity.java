/*
 * Consultation topic list that loads every topic once through IdeaModel.getList when the views are
 * bound. Each reply replaces the adapter with a new one, since there is no paging. A tap passes
 * the row's id, name and enddate to IdeaDetailActivity, which uses them as its id, title and end
 * date.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.IdeaModel;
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
 * 征询意见列表
 * 
 */
@EActivity(R.layout.activity__listview)
public class IdeaListActivity extends _Activity implements
		BusinessResponse, AdapterView.OnItemClickListener {

	@ViewById
	ListView listview;

	MyAdapter mAdapter;

	private IdeaModel model;

	@AfterViews
	void onAfterViews() {
		listview.setOnItemClickListener(this);
		model = new IdeaModel(this);
		model.addResponseListener(this);
		this.setActionBarTitle("征询意见");
		setBtnInvisible(false);
		// Only one request is made; the list refreshes only when the activity is created again.
		model.getList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions map directly to adapter rows because the ListView has no header.
		Map<String, String> item = mAdapter.getItem(position);
		Intent intent = new Intent(this, IdeaDetailActivity_.class);
		intent.putExtra("id", item.get("id"));
		// The detail screen takes its title from the topic's "name" field and adds its own prefix
		// to enddate.
		intent.putExtra("title", item.get("name"));
		intent.putExtra("enddate", item.get("enddate"));
		startRightIn(intent);
	}


	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = this.getMap(jo);
		List<Map<String, String>> list = XmlParseUtils.getBody(result);
		mAdapter = new MyAdapter(this, list);
		listview.setAdapter(mAdapter);
	}

	private class MyAdapter extends GenericAdapter<Map<String, String>> {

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
			// Names may contain HTML, so clearHtml strips it before display.
			aq.find(R.id.item_name).text(IdeaListActivity.this.clearHtml(item.get("name")));
			// Characters 5 to 9 of enddate, the MM-dd part of a yyyy-MM-dd value; the string must
			// be at least 10 characters long.
			aq.find(R.id.item_date).text(item.get("enddate").subSequence(5, 10));
			return convertView;
		}

	}
}

/*
 * Shows a single, unpaged list of score rows for the current period and times, fetched through
 * LvzhiModel. onAfterViews registers this activity as the model's listener and starts the first
 * load. OnMessageResponse rebuilds the adapter on every reply, and MyAdapter writes each row's
 * scores with their labels. The right button opens LvzhiSearchActivity_ with SEARCHED_JSON, and
 * onSearched stores the returned period and times and reloads.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.LvzhiModel;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;
import com.michael.widget.GenericAdapter;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_lvzhi_listview)
public class LvzhiCreditListActivity extends _PullRefreshActivity implements BusinessResponse {

	@ViewById
	PullToRefreshListView refreshView;
	LvzhiModel model; 
	
	/**
	 * Search criteria passed to getCreditList; the first load uses these defaults, and onSearched
	 * replaces them.
	 */
	String period = "011";
	String times = "";
	
	@AfterViews
	final void onAfterViews() {
		super.setModeListener(refreshView);
		model =  new LvzhiModel(this); 
		model.addResponseListener(this);  
		
		setActionBarTitle("我的考核");
		_loadData();
		// Built from the default period and times, so the search screen opens prefilled with them.
		SEARCHED_JSON = getJson(period,times);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void _loadData() {
		model.getCreditList(period,times);
	}

	@Override
	protected void onRightButtonClicked() {
		// The search screen is opened with type 6 and the current criteria, using request code
		// CODE_SEARCH.
		Intent intent = new Intent(this,LvzhiSearchActivity_.class);
		intent.putExtra("type", 6);
		intent.putExtra("title", "考核查询");
		intent.putExtra("json", SEARCHED_JSON);
		startActivityForResult(intent, CODE_SEARCH);  
		setTransition(1);
	}
	
	@Override
	protected void onSearched(JSONObject json) {
		// optString gives an empty string for a missing key, so a reply without times empties the
		// field rather than keeping its old value.
		period = json.optString("period");
		times = json.optString("times"); 
		_loadData();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);
        List<Map<String, String>> items = XmlParseUtils.getBody(result);	
        ListView actualListView = refreshView.getRefreshableView();
        // A new adapter replaces the old one on every reply, so rows are never appended.
        MyAdapter mAdapter = new MyAdapter(this, items);
        actualListView.setAdapter(mAdapter);
  			
		showTip(1,items);

		refreshView.onRefreshComplete();
		// _loadData ignores the page index, so it is held at 1 after every reply.
		setPageIndex(refreshView, 1);   
	}

	private class MyAdapter extends GenericAdapter<Map<String, String>> {
 
		public MyAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; every field below is rewritten, so no value
			// from a previous row stays visible.
			if (convertView == null) 
				convertView = createListItemView(R.layout.item_lvzhi_credit,parent);

			Map<String,String> data = getItem(position);
			AQuery aq = new AQuery(convertView);   
			aq.find(R.id.score_meeting).text("出席会议："+data.get("score_meeting"));	
			aq.find(R.id.score_activity).text("履职活动："+data.get("score_activity"));
			aq.find(R.id.score_basic).text("完成基本履职活动："+data.get("score_basic"));	
			
			SpannableString text = new SpannableString("履职基础项目总分："+data.get("common_score_total"));
			// The label before the value is 9 characters (8 plus the full-width colon), so
			// coloring from index 9 to the end turns only the score red.
			UIHelper.setFontColor(text, 9, text.length(), Color.RED);			
			aq.find(R.id.common_score_total).text(text); 	
			
			aq.find(R.id.score_proposal).text("提案："+data.get("score_proposal"));	
			aq.find(R.id.score_sqmy).text("社情民意："+data.get("score_sqmy"));		
			aq.find(R.id.score_dhfy).text("大会发言："+data.get("score_dhfy"));
			aq.find(R.id.score_dybg_wszl).text("课题调研："+data.get("score_dybg_wszl"));
			aq.find(R.id.score_tcgx).text("信息宣传、招商引资、“一岗双职”："+data.get("score_tcgx"));
			aq.find(R.id.score_qtlz).text("参加履职活动："+data.get("score_qtlz"));				
			
			text = new SpannableString("履职加分总分："+data.get("plus_score_total"));
			// This label is 7 characters, 6 plus the colon, so the value starts at index 7.
			UIHelper.setFontColor(text, 7, text.length(), Color.RED);			
			aq.find(R.id.plus_score_total).text(text); 			
			
			return convertView;
		}
	} 
	
}

/*
 * Shows a service screen with a scrolling current-agenda line, a notices list, a dynamics list and
 * tiles that open other screens. onAfterViews binds the click handlers and sends title, current
 * and first notice requests through one NewsModel, and OnMessageResponse routes each reply by URL.
 * Both lists reply on the ALL_MEET URL, so the isNotice flag decides which container a reply
 * fills: the first reply fills notices and sends the second request, and the next fills dynamics
 * and closes the progress dialog.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_service)
public class ServiceActivity extends _Activity implements BusinessResponse, View.OnClickListener {
	@ViewById LinearLayout dynamicContainer;
	@ViewById LinearLayout noticeContainer;
	@ViewById TextView currentView;
	NewsModel model;
	/**
	 * True until the first ALL_MEET reply arrives; after that, every ALL_MEET reply is treated as
	 * the dynamics list.
	 */
	private boolean isNotice = true;
	private int count = 0;
	@AfterViews
	void onAfterViews(){
		// Each tile's tag1 holds the type code that onItemClicked forwards as the "lx" extra, and
		// the three tiles share that one handler by name.
		aq.find(R.id.service_item1).tag(R.id.tag1,"464").clicked(this,"onItemClicked");
		aq.find(R.id.service_item2).tag(R.id.tag1,"1001").clicked(this,"onItemClicked");
		aq.find(R.id.service_item3).tag(R.id.tag1,"470").clicked(this,"onItemClicked");
		aq.find(R.id.service_item6).clicked(this);
		aq.find(R.id.morenotice).clicked(this);
		aq.find(R.id.moredynamic).clicked(this);
		model = new NewsModel(this);
		model.addResponseListener(this);
		// The dialog stays up until the second ALL_MEET reply; the title and current replies do
		// not hide it.
		showProgressDialog(false);
		model.getTitle();
		model.getCurrent();
		model.getNpcNotice("467");
	}
	
	public void onItemClicked(View view){
		// Expects the clicked tile to be a RelativeLayout whose first child is its label TextView,
		// and that text becomes the list screen's title.
		TextView tx=(TextView)((RelativeLayout)view).getChildAt(0);
		Intent intent=new Intent(this, MaterialListActivity_.class);
		intent.putExtra("title", tx.getText());
		intent.putExtra("lb", "plenaryInformation");
		intent.putExtra("lx",view.getTag(R.id.tag1).toString());
		startRightIn(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.service_item6:
			intent = new Intent(this, LvzhiClueListActivity_.class);
			break;
		case R.id.morenotice:
			intent = new Intent(this, NoticeListActivity_.class);
			intent.putExtra("title", "全会通知");
			intent.putExtra("category", 3);
			intent.putExtra("isNPC", true);
			break;
		case R.id.moredynamic:
			intent = new Intent(this, NoticeListActivity_.class);
			intent.putExtra("title", "全会动态");
			intent.putExtra("category", 2);
			intent.putExtra("isNPC", true);
			break;
		default:
			break;
		}
		if (intent != null) {
			startRightIn(intent);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String,Object> result = getMap(jo);
		List<Map<String,String>> items = XmlParseUtils.getBody(result);
		// An empty body and an empty content string both show the no-agenda text.
		if(url.equalsIgnoreCase(APIw.AGENT_CURRENT)){
			if(items.size()>0){
				if(items.get(0).get("content").length()>0){
					currentView.setText(clearHtml(items.get(0).get("content")));
					currentView.setSelected(true);
				}else{
					currentView.setText("今日暂无议程");
				}
			}else{
				currentView.setText("今日暂无议程");
			}
		} else if (url.equalsIgnoreCase(APIw.ALL_MEET)) {
			if(isNotice){
				addItem(items, true);
				// The dynamics list is requested only after the notices have been drawn, so the
				// replies arrive in the order the isNotice switch expects.
				model.getNpcNotice("463");
				isNotice = false;
			}else{
				hideProgressDialog();
				addItem(items, false);
			}
		} else if(url.equalsIgnoreCase(APIw.AGENT_TITLE)){
			if(items.size()>0){
				setActionBarTitle(items.get(0).get("value"));
			}
		}
	}
	
	private void addItem(List<Map<String,String>>items, boolean notice){
		LinearLayout container;
		if(notice){
			container = noticeContainer;
			
		}else{
			container = dynamicContainer;
		}
		for(Map<String,String>map:items){
			View child = UIHelper.inflater(this, R.layout.item_single_date);
			AQuery aq2 = new AQuery(child);
			aq2.find(R.id.item_name).text(map.get("title"));
			if(notice){
				// tag2 is 0 for notices and 2 for dynamics. gotoDetail turns 0 into the notice
				// title and any other value into the dynamics title, and the quit tag becomes the
				// template value.
				aq2.tag(R.id.tag2, 0).tag(R.id.quit, 2);
				// substring(5, 10) keeps characters 5 to 9, so a value shaped like yyyy-MM-dd
				// HH:mm shows as MM-dd, and a value shorter than 10 characters throws.
				aq2.find(R.id.item_date).text(map.get("updatetime").substring(5, 10));
			}else{
				aq2.tag(R.id.tag2, 2).tag(R.id.quit, 2);
				aq2.find(R.id.item_date).text(map.get("updatetime").substring(5, 10));
			}
			aq2.tag(R.id.tag1, map.get("id")).clicked(this,"gotoDetail");
			container.addView(child);
		}
	}

	public void gotoDetail(View v){
		int category = Integer.parseInt(v.getTag(R.id.tag2).toString());
		String title = category==0?"全会通知":"全会动态";
		Map<String,String> data = new HashMap<String, String>();
		data.put("id", v.getTag(R.id.tag1).toString());
		data.put("template", v.getTag(R.id.quit).toString());
		ViewHelper.goNoticeDetail(this, title, 2, data);
	}
	
}

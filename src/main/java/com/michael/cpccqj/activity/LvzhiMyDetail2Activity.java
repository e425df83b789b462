/*
 * Shows one record fetched by the resumptionid extra: its title, time span, period, type, place
 * and content, plus a grid of names split from comma-separated fields. Three radio buttons pick
 * which name list the grid shows, which works only once OnMessageResponse has stored the first row
 * in map. The right button opens LvzhiFeedbackActivity_ for the same id.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.LvzhiModel;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.widget.GenericAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_lvzhi_detail2)
public class LvzhiMyDetail2Activity extends _Activity implements BusinessResponse {

	@ViewById
	TextView titleView;
	@ViewById
	TextView activecontent;
	@ViewById
	GridView gridview1;
	@ViewById
	GridView gridview2;
	
	LvzhiModel model; 
	private String resumptionId;
	/**
	 * First row of the reply; null until it arrives, and it stays null if the reply is empty.
	 */
	private Map<String,String> map;

	@AfterViews
	final void onAfterViews() {
		model =  new LvzhiModel(this); 
		model.addResponseListener(this); 
		
		resumptionId = getIntent().getStringExtra("resumptionid");
		model.getDetail(resumptionId);
	}

	@Override
	protected void onRightButtonClicked() {
		Intent intent = new Intent(this,LvzhiFeedbackActivity_.class);
		intent.putExtra("resumptionid", resumptionId); 
		startRightIn(intent);	
	} 
	
	@CheckedChange({R.id.radio1,R.id.radio2,R.id.radio3})
    void onTabChanged(CompoundButton button, boolean isChecked) { 
		// Unchecking the previous button fires too. Only the newly checked one rebuilds the grid,
		// and only once OnMessageResponse has set map; that reply then shows the attended list.
		if (isChecked && map != null) { 
			String names = "";
			if(button.getId() == R.id.radio1)
				names = map.get("meetperson_attend");
			else if(button.getId() == R.id.radio2)
				names = map.get("meetperson_leave");
			else if(button.getId() == R.id.radio3)
				names = map.get("meetperson_absent");
			
			// Each comma-separated name becomes one grid cell, so three names joined by two commas
			// give three cells.
			gridview1.setAdapter(new MyAdapter(this,Arrays.asList(names.split(","))));
		}	 
	}	
	

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String,String>> items = XmlParseUtils.getBody(result);	
		if(items.size()>0) {
			map = items.get(0);
			
	  		titleView.setText(map.get("title"));
			
	  		// Keeps the first 10 characters, the "yyyy-MM-dd" part.
	  		aq.find(R.id.startendtime).text("时间："+LvzhiMyDetailActivity.day(map.get("starttime"))+"至"+LvzhiMyDetailActivity.day(map.get("endtime")));
	  		// Period and times are joined with no separator.
	  		aq.find(R.id.periodtimes).text("届次："+map.get("period")+map.get("times"));
	  		aq.find(R.id.resumptiontype).text("类型："+map.get("clazz"));
	  		aq.find(R.id.malocale).text("地点："+map.get("activeplace"));
	  		aq.find(R.id.activecontent).text(map.get("activecontent"));	
	  		activecontent.setMovementMethod(ScrollingMovementMethod.getInstance());//使其可滚动
	  			  		
	  		// The grid is filled directly here because checking radio1 below fires onTabChanged
	  		// only if radio1 was not already checked.
	  		gridview1.setAdapter(new MyAdapter(this,Arrays.asList(map.get("meetperson_attend").split(","))));
	  		aq.find(R.id.radio1).checked(true);
		}
		else {
			// With no row, the tabs are made unclickable, so map stays null and no grid is built.
			aq.find(R.id.radio1).clickable(false);
			aq.find(R.id.radio2).clickable(false);
			aq.find(R.id.radio3).clickable(false);
		}		
	}	
	

	private class MyAdapter extends GenericAdapter<String> {
		 
		public MyAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; the text is always rewritten for the new position.
			if (convertView == null) 
				convertView = createListItemView(R.layout.item_text,parent);

			String data = getItem(position);
			AQuery aq = new AQuery(convertView);   
			aq.text(data);
			
			return convertView;
		}
	} 	
}

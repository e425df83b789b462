/*
 * Fetches one record for the resumptionid extra with getSub and shows its title, submit time,
 * period and times, and type, and hides the cyname view. The right button opens
 * LvzhiFeedbackActivity_ for the same id.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.LvzhiModel;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_lvzhi_detail3)
public class LvzhiMyDetail3Activity extends _Activity implements BusinessResponse {

	@ViewById
	TextView titleView; 
	
	LvzhiModel model; 
	private String resumptionId;
	

	@AfterViews
	final void onAfterViews() {
		model =  new LvzhiModel(this); 
		model.addResponseListener(this); 
		
		resumptionId = getIntent().getStringExtra("resumptionid");
		model.getSub(resumptionId);
	}

	@Override
	protected void onRightButtonClicked() {
		Intent intent = new Intent(this,LvzhiFeedbackActivity_.class);
		intent.putExtra("resumptionid", resumptionId); 
		startRightIn(intent);	
	} 
 
	

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String,String>> items = XmlParseUtils.getBody(result);	
		// An empty body leaves the screen as it is. Otherwise only the first row is shown.
		if(items.size() == 0)
			return;
		Map<String,String> map = items.get(0);
		
  		titleView.setText(map.get("title"));
  		
  		// The cyname view is blanked and hidden, since this screen puts no value in it.
  		aq.find(R.id.cyname).text("").gone();
  		aq.find(R.id.dateview).text("提交时间："+map.get("submittime")); 
  		// Period and times are joined with no separator, as on the other detail screen.
  		aq.find(R.id.periodtimes).text("届次："+map.get("period")+map.get("times"));
  		// contentView here shows the record's clazz as its type, not a content text.
  		aq.find(R.id.contentView).text("履职类型："+map.get("clazz"));	  		
	}	

	
}

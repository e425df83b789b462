/*
 * Shows one duty clue fetched by the "id" extra through NewsModel.getClueDetail. It reuses the
 * message-detail layout and hides that layout's date and signature views. The title and content
 * are filled only when XmlParseUtils.isSuccess accepts the reply.
 */
package com.michael.cpccqj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.NewsModel;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_message_detail)
public class LvzhiClueDetailActivity extends _Activity implements BusinessResponse {

	@ViewById
	TextView titleView, dateView, contentView,signView;

	private String title,id;

	NewsModel model;

	@AfterViews
	void onAfterViews() {
		Bundle bundle = getIntent().getExtras();
		model = new NewsModel(this);
		model.addResponseListener(this);
		// Extras must be present with "id" and "title"; the clue list always sends a fixed title.
		id = bundle.getString("id");
		title = bundle.getString("title");
		this.setActionBarTitle(title);
		model.getClueDetail(id);
		dateView.setVisibility(View.GONE);
		signView.setVisibility(View.GONE);
	}


	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = this.getMap(jo);
		// An unsuccessful reply leaves the title and content views blank.
		if (XmlParseUtils.isSuccess(result)) {
			List<Map<String, String>> list = XmlParseUtils.getBody(result);
			Map<String, String> item = list.get(0);
			// Both fields go through format2Html, so HTML markup in the title and content is
			// rendered.
			titleView.setText(UIHelper.format2Html(item.get("title")));
			contentView.setText(UIHelper.format2Html(item.get("advicecontent")));
		}
	}

}

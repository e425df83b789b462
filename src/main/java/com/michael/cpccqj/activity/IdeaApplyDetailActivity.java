/*
 * Loads one submitted opinion, chosen by the "id" extra, and fills the title, date, content and
 * remark views when IdeaModel answers. onAfterViews registers this activity as the listener before
 * it sends the request, so the reply reaches OnMessageResponse. That method unwraps the reply with
 * getMap and XmlParseUtils.getBody and reads only the first row.
 */
package com.michael.cpccqj.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.IdeaModel;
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

/**
 * 意见提交详情
 * 
 */
@EActivity(R.layout.activity_idea_applydetail)
public class IdeaApplyDetailActivity extends _Activity implements
		BusinessResponse {

	@ViewById
	TextView titleView, dateView, contentView, remarkView;

	IdeaModel model;

	@AfterViews
	void onAfterViews() {
		Bundle bundle = getIntent().getExtras();
		model = new IdeaModel(this);
		model.addResponseListener(this);
		// Without extras no request is sent, so the views keep their layout text.
		if (bundle != null) {
			String id = bundle.getString("id");
			model.getApplyDetail(id);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = this.getMap(jo);
		List<Map<String, String>> list = XmlParseUtils.getBody(result);
		// list.get(0) needs the body to hold at least one row.
		Map<String, String> item = list.get(0);
		titleView.setText(item.get("title"));
		dateView.setText(UIHelper.formatDate(item.get("applydate")));
		contentView.setText(item.get("advicecontent"));
		// The contactway field is shown as the remark, after a fixed prefix.
		remarkView.setText("备注：" + item.get("contactway"));
	}

}

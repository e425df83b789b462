/*
 * Collects a title and content for the advice id passed in the launching intent and submits them
 * through NewsModel. The reply either confirms and closes the screen or asks the user to retry.
 */
package com.michael.cpccqj.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.NewsModel;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_service_submit)
public class ServiceSubmitActivity extends _Activity implements BusinessResponse{
	@ViewById EditText titleView,contentView;
	NewsModel model;
	private String adviceId;
	
	@AfterViews
	void onAfterViews(){
		model = new NewsModel(this);
		model.addResponseListener(this);
		// The advice id and the action bar title both come from the launching intent, and a
		// missing adviceId extra is passed on as null.
		adviceId = getIntent().getStringExtra("adviceId");
		setActionBarTitle(getIntent().getStringExtra("title"));
	}
	
	@Override
	protected void onRightButtonClicked() {
		String title = titleView.getText().toString();
		String content = contentView.getText().toString();
		// The title is checked before the content, so when both are empty only the title's hint is
		// shown as the alert.
		if(StringUtils.isEmpty(title)){
			showAlert(titleView.getHint());
		}else if(StringUtils.isEmpty(content)){
			showAlert(contentView.getHint());
		}else{
			UIHelper.hideSoftInputFromWindow(contentView);
			model.addServiceInfo(adviceId, title, content);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String,Object> result = getMap(jo);
		if(XmlParseUtils.isSuccess(result)){
			showAlert("操作成功", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The screen closes only after the user dismisses the success alert.
					activityManager.finishActivity();
				}
			});
		}else{
			showToast("操作失败，请重试");
		}
	}
	
}

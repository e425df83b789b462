/*
 * Collects a title and content and sends them as a new record through OpinionModel when the right
 * button is pressed. Input is checked in order: empty title, then empty content, then title
 * length. The first failure shows a toast and stops. A successful reply shows an alert whose
 * button closes the screen; any other reply asks the user to retry.
 */
package com.michael.cpccqj.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.OpinionModel;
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

@EActivity(R.layout.activity_opinion_submit)
public class OpinionSubmitActivity extends _Activity implements BusinessResponse {

	@ViewById EditText titleView, contentView;
	
	
	OpinionModel model;

	@AfterViews
	void onAfterViews() {
		model = new OpinionModel(this);
		model.addResponseListener(this);
		
		// The title field is tagged with a limit of 250 and a hint label; it is the same view
		// later passed to UIHelper.checkMaxLength.
		aq.find(R.id.titleView).tag(R.id.max, 250).tag(R.id.max_hint, "标题");
	}

	@Override
	protected void onRightButtonClicked() {
		String title = titleView.getText().toString();
		String content = contentView.getText().toString();

		if(StringUtils.isEmpty(title)) {
			showToast(titleView.getHint());
			return;
		}
		if(StringUtils.isEmpty(content)) {
			showToast(contentView.getHint());
			return;
		}
		String msg = UIHelper.checkMaxLength(titleView);
		// An empty message means the length check passed.
		if(!msg.isEmpty()){
			showToast(msg);
			return;
		}
		
		UIHelper.hideSoftInputFromWindow(contentView);

		model.add(title, content);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);
		if(XmlParseUtils.isSuccess(result)) {
			showAlert("成功上报文件", new DialogInterface.OnClickListener () {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activityManager.finishActivity();
				}
			});
		} else {
			showAlert("操作失败，请重试");
		}
	}

}

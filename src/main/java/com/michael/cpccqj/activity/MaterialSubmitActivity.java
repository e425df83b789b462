/*
 * Comment entry screen. The right action-bar button sends the typed text for the "id" extra
 * through NewsModel.addFileComment, and a successful reply sets RESULT_OK and shows a thank-you
 * alert whose button finishes the activity.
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

@EActivity (R.layout.activity_material_submit)
public class MaterialSubmitActivity extends _Activity implements BusinessResponse {

	@ViewById
	EditText textView;
	
	NewsModel model;
	
	private String id;
	
	@AfterViews void onAfterViews() {
		id = getIntent().getStringExtra("id");
		model = new NewsModel(this);
		model.addResponseListener(this);
	}
	
	@Override 
	protected void onRightButtonClicked() {
		String content = textView.getText().toString();
		// Empty input shows the field's hint as a toast and sends nothing.
		if(StringUtils.isEmpty(content)) {
			showToast(textView.getHint());
			return;
		}
		UIHelper.hideSoftInputFromWindow(textView);
		model.addFileComment(id, content);
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)throws JSONException {
		Map<String,Object> map = getMap(jo);
		boolean res = XmlParseUtils.isSuccess(map);
		// On failure the screen stays open for a retry and no result is set.
		if(!res) {
			showToast("操作失败!");
			return;
		} else {
			// The result is set before the alert, so it is in place when the activity finishes.
			// MaterialDetail_Activity then adds one to its comment count.
			setResult(RESULT_OK);
			showAlert("谢谢您的评论!", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					activityManager.finishActivity();
				}
			});
		}
	}

}

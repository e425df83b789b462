/*
 * Sends one feedback text for the record named by the resumptionid extra through
 * LvzhiModel.addFeedBack, after checking that the text is present and within its tagged length
 * limit. OnMessageResponse either closes the screen after a success alert or shows a retry toast.
 */
package com.michael.cpccqj.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.LvzhiModel;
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

@EActivity(R.layout.activity_lvzhi_feedback)
public class LvzhiFeedbackActivity extends _Activity implements BusinessResponse {

	@ViewById
	EditText contentView;
	LvzhiModel model; 
	private String resumptionId;
	
	@AfterViews
	final void onAfterViews() {
		model =  new LvzhiModel(this); 
		model.addResponseListener(this);
		
		// The id is read once here and sent unchanged with every submit; getStringExtra gives null
		// if the caller set no such extra.
		resumptionId = getIntent().getStringExtra("resumptionid");
		aq.find(R.id.contentView).tag(R.id.max, 250).tag(R.id.max_hint, "反馈内容"); 
	}

	@Override
	protected void onRightButtonClicked()
	{ 
		String content = contentView.getText().toString();
		
        if(StringUtils.isEmpty(content))
        {
        	showToast(contentView.getHint());
        }
        else
        {
        	// A non-empty message from the length check blocks the send and is shown as it is.
        	String msg = UIHelper.checkMaxLength(contentView);
        	if(!msg.isEmpty()) {
        		showToast(msg);
        		return;
        	}        	
        	
    		UIHelper.hideSoftInputFromWindow(contentView); 
    		
        	model.addFeedBack(resumptionId,content);
        }
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo); 
        if(XmlParseUtils.isSuccess(result)) {
        	// Closing the alert finishes this screen; on failure the text stays so it can be
        	// resent.
        	showAlert("反馈成功！", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activityManager.finishActivity();
				}
			});        	
        }
        else {
        	showToast("操作失败，请重试");
        }
	}
}

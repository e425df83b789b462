/*
 * Lets a member rate how a proposal was handled and leave feedback text, editing any earlier
 * feedback. On start it asks ProposalModel for the stored feedback of the proposal in the
 * "proposalId" extra. If a row comes back, the text and both radio groups are filled, and the
 * record's ids and status are kept for the later submit. The right button validates the choices
 * and the text, then sends them with those kept values. The submit reply is told apart from the
 * detail reply by its URL.
 */
package com.michael.cpccqj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_proposal_feedback)
public class ProposalFeedbackActivity extends _Activity implements BusinessResponse {
	@ViewById TextView feedbackTitle;
	@ViewById EditText feedbackText;
	@ViewById RadioGroup attitudesGroup,resultGroup;

	ProposalModel model;

	/**
	 * id, proposerid and feedbackstatus stay null until a stored feedback row arrives, and
	 * proposalId is then replaced by the row's own value.
	 */
	private String id,proposalId,proposerid,feedbackstatus;

	@AfterViews
	void onAfterViews() {
		Intent intent = getIntent();
		feedbackTitle.setText(intent.getStringExtra("title"));
		proposalId = intent.getStringExtra("proposalId");
		model = new ProposalModel(this);
		model.addResponseListener(this);

		model.getFeedback(proposalId);
	}

	@Override
	protected void onRightButtonClicked() {
		String content = feedbackText.getText().toString();
		int attId = attitudesGroup.getCheckedRadioButtonId();
		// RadioGroup returns -1 when nothing is checked.
		if(attId == -1){
			showAlert("请选择对办理态度反馈");
			return;
		}
		int resId = resultGroup.getCheckedRadioButtonId();
		if(resId == -1){
			showAlert("请选择对办理结果反馈");
			return;
		}
		if(StringUtils.isEmpty(content)) {
			showAlert(feedbackText.getHint());
			return;
		}

		UIHelper.hideSoftInputFromWindow(feedbackText);

		// Each radio button's tag holds the value sent for that choice, not its label.
		String attitudesfeedback = aq.find(attId).getTag().toString();
		String resultfeedback = aq.find(resId).getTag().toString(); 
		model.addFeedback(id, proposalId, proposerid, content, attitudesfeedback, resultfeedback, feedbackstatus);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);
		if(url.equalsIgnoreCase(APIw.PROPOSAL_FEEDBACK_DETAIL)){
			List<Map<String, String>> data = XmlParseUtils.getBody(result);
			// With no stored row, the form stays blank and the kept fields keep their earlier
			// values.
			if(data.size()>0){
				Map<String, String> item = data.get(0);
				feedbackText.setText(item.get("feedbacktext"));
				attitudesGroup.check(getCheckedId(item.get("attitudesfeedback"),"attitudes"));
				resultGroup.check(getCheckedId(item.get("resultfeedback"),"result"));
				proposalId = item.get("proposalid");
				proposerid = item.get("proposerid");
				id = item.get("id");
				feedbackstatus = item.get("feedbackstatus");
			}
		} else {
			// Any URL other than the detail one is treated as the submit reply.
			if(XmlParseUtils.isSuccess(result)) {
				showAlert("谢谢您的反馈！", new DialogInterface.OnClickListener () {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activityManager.finishActivity();
					}
				});
			} else {
				showAlert("反馈失败！");
			}	
		}
	}
	
	/**
	 * Maps a stored 0, 1 or 2 to the view id named prefix plus 1, 2 or 3, so ("1", "result") gives
	 * result2. Any other value returns -1, which clears the group in check.
	 */
	private int getCheckedId(String value, String prefix){
		String viewId=null;
		if("0".equalsIgnoreCase(value)){
			viewId=prefix+"1";
		}else if("1".equalsIgnoreCase(value)){
			viewId=prefix+"2";
		}else if("2".equalsIgnoreCase(value)){
			viewId=prefix+"3";
		}else{
			return -1;
		}
		return UIHelper.getIdentifier(this, viewId, "id");
	}
}

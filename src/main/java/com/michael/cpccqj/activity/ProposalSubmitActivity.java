/*
 * Collects a new proposal and submits it. The user types a summary and content, ticks any of four
 * basis boxes and adds co-signers by opening the people picker. Each picked person comes back
 * through onActivityResult and is appended to two parallel lists of ids and names. The right
 * button checks the inputs and sends everything through ProposalModel. The reply shows either a
 * success alert whose button closes the screen or a failure alert.
 */
package com.michael.cpccqj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.AnimUtil;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_proposal_submit)
public class ProposalSubmitActivity extends _Activity implements
		BusinessResponse {
	@ViewById
	EditText summaryView;
	@ViewById
	CheckBox basis1View, basis2View, basis3View, basis4View;
	@ViewById
	EditText textView;
	@ViewById
	EditText fuyiIdView;
	@ViewById
	EditText lingxianIdView;
	ProposalModel  model;
	private String lingxianId = "";
	/**
	 * Parallel lists: index i in both refers to the same person, because onActivityResult adds to
	 * them together.
	 */
	private List<String> fuyiIdArray = new ArrayList<String>(), fuyiNameArray = new ArrayList<String>();

	@AfterViews
	void onAfterViews() {
		
		model = new ProposalModel(this);
		model.addResponseListener(this);
		// Long-click is off, so the field can't be edited by hand, and its text always equals
		// getFuyiNames().
		fuyiIdView.setLongClickable(false);
		// The lead field shows the login name and is disabled; lingxianId itself stays blank
		// unless a request-222 result sets it.
		lingxianIdView.setText(AppContext.getLoginUser().getLoginname());
		lingxianIdView.setEnabled(false);
		fuyiIdView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showAdd(333);
			}
		});
		
		// These tags set a limit of 300 and a label on summaryView, the same view later passed to
		// UIHelper.checkMaxLength on submit.
		aq.find(R.id.summaryView)
				.tag(R.id.max, 300)
				.tag(R.id.max_hint, "案由");

	}

	@Override
	protected void onRightButtonClicked() {
		String summary = summaryView.getText().toString();
		String content = textView.getText().toString();
		String basis = getBasis();
		// Checks run in order: blank summary, blank content, then length. The first failure shows
		// a toast and nothing is sent.
		if (StringUtils.isEmpty(summary)) {
			showToast(summaryView.getHint());
		} else if (StringUtils.isEmpty(content)) {
			showToast(textView.getHint());
		} else {
			String msg = UIHelper.checkMaxLength(summaryView);
			if (!msg.isEmpty()) {
				showToast(msg);
			} else {
				UIHelper.hideSoftInputFromWindow(textView);
				model.addProposal(summary, content, basis,
						lingxianId, getFuyiIds());
			}
		}
	}

	private void deleteFuyi(int start) {
		if (start != 0) {
			int end = 0;
			int p = 0;
			for (p = 0; p < fuyiNameArray.size(); p++) {
				String n = fuyiNameArray.get(p);
				if (end > 0) {
					end += 1;
				}
				end += n.length();
				if (end >= start) {
					break;
				}
			}
			if (p < fuyiNameArray.size()) {
				fuyiIdArray.remove(p);
				fuyiNameArray.remove(p);
			}
		}
	}

	private void showAdd(int requestcode) {
		Intent intent = new Intent(this, ProposalPeoplesActivity_.class);
		startActivityForResult(intent, requestcode);
		AnimUtil.setTransition(this, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK fall through to the superclass.
		if (resultCode == RESULT_OK) {
			if (requestCode == 222) {
				lingxianId = data.getStringExtra("id");
				lingxianIdView.setText(data.getStringExtra("name"));
			} else if (requestCode == 333) {
				String id = data.getStringExtra("id");
				// A person already picked is skipped by id, but the field text is still rebuilt
				// and the cursor moved to the end.
				if (!fuyiIdArray.contains(id)) {
					fuyiIdArray.add(id);
					fuyiNameArray.add(data.getStringExtra("name"));
				}
				fuyiIdView.setText(getFuyiNames());
				fuyiIdView.requestFocus();
				fuyiIdView.setSelection(fuyiIdView.length());
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Joins the codes of the ticked boxes with commas: boxes 1 and 3 give ",01,03", trimmed to
	 * "01,03". With no box ticked it returns "".
	 */
	private String getBasis() {
		StringBuilder sb = new StringBuilder();
		if (basis1View.isChecked()) {
			sb.append(",01");
		}
		if (basis2View.isChecked()) {
			sb.append(",02");
		}
		if (basis3View.isChecked()) {
			sb.append(",03");
		}
		if (basis4View.isChecked()) {
			sb.append(",04");
		}

		return sb.length() > 0 ? sb.substring(1) : "";
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> map = getMap(jo);
		if (XmlParseUtils.isSuccess(map)) {

			showAlert("提交成功！", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					activityManager.finishActivity();
				}
			});

		} else {
			showAlert("操作失败！");
		}
		
	}

	/**
	 * Joins names with ";", so ["A","B"] gives "A;B". getFuyiIds does the same for ids, so
	 * position k in both strings is the same person.
	 */
	private String getFuyiNames() {
		StringBuilder sb = new StringBuilder();
		boolean isfirst = true;
		for (String data : fuyiNameArray) {
			if (!isfirst) {
				sb.append(";");
			}
			sb.append(data);
			isfirst = false;
		}
		return sb.toString();
	}

	private String getFuyiIds() {
		StringBuilder sb = new StringBuilder();
		boolean isfirst = true;
		for (String data : fuyiIdArray) {
			if (!isfirst) {
				sb.append(";");
			}
			sb.append(data);
			isfirst = false;
		}
		return sb.toString();
	}
}

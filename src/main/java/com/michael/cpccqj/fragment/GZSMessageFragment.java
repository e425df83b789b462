/*
 * Shows a paged list of messages for the person passed in as an argument, plus an overlay form for
 * posting a new message. List loading and message submission both go through GZSModel, and each
 * reply comes back to OnMessageResponse, which branches on the request URL. The current page
 * number is stored on refreshView: page 1 replaces the list, later pages are appended, and the
 * number is then advanced. Opening the form clears it and draws a fresh verification-code image.
 * Submit checks the fields and the code before sending, and a successful send closes the form by
 * simulating a tap on its backdrop.
 */
package com.michael.cpccqj.fragment;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.GZSIndexActivity;
import com.michael.cpccqj.adapter.GZSMessageListAdapter;
import com.michael.cpccqj.model.GZSModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.GZSMessageInfo;
import com.michael.cpccqj.protocol.GZSPersonInfo;
import com.michael.cpccqj.util.SecurityCodeUtil;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class GZSMessageFragment extends _PullRefreshFragment implements
		BusinessResponse {

	@ViewById
	protected PullToRefreshListView refreshView;
	private GZSMessageListAdapter adapter;
	private GZSModel gzsModel;

	@ViewById
	protected EditText ed_Name;
	@ViewById
	protected EditText ed_Content;
	@ViewById
	protected EditText ed_Contact;
	@ViewById
	protected EditText ed_AuthCode;
	@ViewById
	protected TextView tv_ContentSize;
	@ViewById
	protected ImageView iv_AuthCode;
	@ViewById
	protected LinearLayout ll_FullPanel;
	@FragmentArg
	protected GZSPersonInfo gzsPersonInfo;

	/**
	 * Text of the most recently drawn verification code, replaced on every createAuthCode call and
	 * compared case-sensitively to the user's input on submit.
	 */
	private String authCode;
	/**
	 * Limit shown in the content counter; the counter text is recomputed from it, e.g. 30 typed
	 * characters leave 250 - 30 = 220.
	 */
	private int maxNum = 250;
    private CharSequence temp;
    private int selectionStart;
    private int selectionEnd;
	
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_gzs_message;

	}

	@Override
	public int getContainerViewId() {
		return R.id.container_tab_message;
	}

	@Override
	public String getFragmentTag() {
		return "message";
	}

	@Override
	public void onActionBarEvent(int actionId) {
		// Action id 0 closes the host through GZSIndexActivity, so the host must be that type for
		// the cast to succeed; every other id goes to the right-button handler.
		if (actionId == 0) {
			GZSIndexActivity ctx = (GZSIndexActivity) getActivity();
			ctx.activityManagerFinishActivity();
		} else {
			this.onRightButtonClicked();
		}

	}

	@AfterViews
	void calledAfterViewInjection() {
		// Before anything is typed, the counter shows the full limit as remaining.
		tv_ContentSize.setText("限" + maxNum + "字内，剩余" + maxNum + "个字");
		ed_Content.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including clears from resetPanelEd, so the counter
				// returns to 250 when the form is reset.
				tv_ContentSize.setText("限" + maxNum + "字内，剩余" + (maxNum-s.length()) + "个字");
			}
		});

		// The form overlay starts hidden and only appears after tv_SendMessage is tapped.
		ll_FullPanel.setVisibility(View.GONE);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLastItemVisibleListener(this);
		// BOTH lets a pull-down refresh and a pull-up load more pages, and both gestures come back
		// to this fragment as listener.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onInit() {
		// The guard ensures the model is created, the listener registered and the first page
		// requested only once, even if onInit runs again.
		if (!isInited()) {
			this.gzsModel = new GZSModel(getActivity());
			this.gzsModel.addResponseListener(this);
			_loadData();
			this.setInited(true);
		}

	}

	@Override
	protected void _loadData() {
		int pageIndex = this.getPageIndex(refreshView);
		this.gzsModel.getMessageList(this.gzsPersonInfo, pageIndex);

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> dataMap = getMap(jo);
		List<Map<String, String>> targetList = XmlParseUtils
				.getBody(dataMap);
		// A single listener receives both list and add replies, so the URL decides how the shared
		// parsed body is used.
		if(API.GZS_MESSAGE_LIST.equalsIgnoreCase(url)){
			List<GZSMessageInfo> infoList = new ArrayList<GZSMessageInfo>();
			// Each row map becomes one GZSMessageInfo; a key missing from a row leaves that field
			// null.
			for (Map<String, String> targetMap : targetList) {
				GZSMessageInfo info = new GZSMessageInfo();
				info.setContent(targetMap.get("content"));
				info.setId(targetMap.get("id"));
				info.set_rowno(targetMap.get("_rowno"));
				info.setSubmittime(targetMap.get("submittime"));
				info.setName(targetMap.get("name"));
				info.setUserid(targetMap.get("userid"));
				info.setActive(targetMap.get("active"));
				info.setModelid(targetMap.get("modelid"));
				info.setContact(targetMap.get("contact"));
				info.setAnswertime(targetMap.get("answertime"));
				info.setAnswername(targetMap.get("answername"));
				info.setAnswercontent(targetMap.get("answercontent"));
				
				infoList.add(info);
			}
			ListView listView = refreshView.getRefreshableView();
			this.registerForContextMenu(listView);
			int pageIndex = this.getPageIndex(refreshView);
			// Page 1 builds a new adapter, which discards any earlier rows; later pages append to
			// the adapter already attached to the list.
			if (pageIndex == 1) {
				adapter = new GZSMessageListAdapter(getActivity(), infoList);
				listView.setAdapter(adapter);
			} else {
				adapter = (GZSMessageListAdapter) this.getAdapter(refreshView);
				adapter.addList(infoList);
			}
			
			this.showTip(pageIndex, targetList);
			refreshView.onRefreshComplete();
			// The index advances only after the rows are shown, e.g. after page 1 loads, the
			// stored value becomes 2, so the next pull-up asks for page 2.
			this.setPageIndex(refreshView, ++pageIndex);
		}else if(url.equalsIgnoreCase(API.GZS_MESSAGE_ADD)){
			if(XmlParseUtils.isSuccess(dataMap)){
				this.showToast("提交成功！");
				// Goes through the ll_FullPanel click case, hiding the form exactly as a tap on
				// the backdrop would.
				ll_FullPanel.performClick();
			}else{
				this.showToast("操作失败，请重试");
			}
		}
		
		
		

	}

	@Click({ R.id.tv_SendMessage, R.id.ll_FullPanel, R.id.btn_Submit,
			R.id.btn_Reset, R.id.ll_FormPanel })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_SendMessage:
			// Every opening starts from empty fields and a newly drawn code.
			ll_FullPanel.setVisibility(View.VISIBLE);
			this.resetPanelEd();

			break;
		case R.id.ll_FullPanel:
			ll_FullPanel.setVisibility(View.GONE);
			break;
		case R.id.btn_Reset:
			this.resetPanelEd();
			break;
		case R.id.btn_Submit:
			// All four fields are required; TextUtils.isEmpty only rejects empty text, so input
			// made only of spaces passes this check.
			if (isEmpty(ed_Name) || isEmpty(ed_Content) || isEmpty(ed_Contact)
					|| isEmpty(ed_AuthCode)) {
				this.showToast("请补充内容后再进行留言");
				return;
			}
			String inputAuthCode = ed_AuthCode.getText().toString();
			// A wrong entry draws a new code, so the next attempt must match a different image.
			if (!authCode.equals(inputAuthCode)) {
				this.showToast("验证码错误");
				this.createAuthCode();
				return;
			} else {
				// Only name, content and contact are sent with the person; the verification code
				// stays local.
				GZSMessageInfo info = new GZSMessageInfo();
				info.setName(ed_Name.getText().toString());
				info.setContent(ed_Content.getText().toString());
				info.setContact(ed_Contact.getText().toString());

				this.gzsModel.addMessage(this.gzsPersonInfo, info);

			}
			break;
		default:
			break;
		}

	}

	private boolean isEmpty(EditText ed) {
		return TextUtils.isEmpty(ed.getText());
	}

	private void resetPanelEd() {
		ed_Name.getText().clear();
		ed_Content.getText().clear();
		ed_Contact.getText().clear();
		ed_AuthCode.getText().clear();
		// generate the code once the field has been laid out and has its size
		ed_AuthCode.post(new Runnable() {

			@Override
			public void run() {
				createAuthCode();

			}
		});
	}

	private void createAuthCode() {
		SecurityCodeUtil securityCodeUtil = SecurityCodeUtil.getInstance();
		// The bitmap takes the input field's size, which is zero before layout; this is why
		// resetPanelEd defers the call with post.
		securityCodeUtil.setWidth(ed_AuthCode.getWidth());
		securityCodeUtil.setHeight(ed_AuthCode.getHeight());

		Bitmap codeBitmap = securityCodeUtil.createCodeBitmap();
		iv_AuthCode.setImageBitmap(codeBitmap);
		// The code is read from the same shared instance right after the bitmap is created, and
		// submit compares input against it.
		authCode = securityCodeUtil.getCode();
	}

}

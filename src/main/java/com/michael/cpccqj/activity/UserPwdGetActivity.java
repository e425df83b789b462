/*
 * First step of password recovery. It checks through UserModel.checkMobile that an account and a
 * phone number belong together, then opens UserPwdGet2Activity with the returned user id and the
 * phone number.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.UserModel;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_user_pwdget)
public class UserPwdGetActivity extends _Activity implements BusinessResponse {

	@ViewById
	EditText accountView, phoneView;

	@ViewById
	TextView messageView;

	private UserModel model;

	@AfterViews
	void onAfterViews() {
		model = new UserModel(this);
		model.addResponseListener(this);

		messageView.setVisibility(View.GONE);
	}

	@Click
	void btnNext() {
		String username = accountView.getText().toString();
		String phone = phoneView.getText().toString();

		// Both fields only need to be non-empty, and the first empty one shows its hint as the
		// error.
		if (StringUtils.isEmpty(username)) {
			setError(accountView.getHint());
		} else if (StringUtils.isEmpty(phone)) {
			setError(phoneView.getHint());
		} else {
			UIHelper.hideSoftInputFromWindow(this);

			model.checkMobile(username, phone);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Every reply is treated as the checkMobile result, since this screen sends no other
		// request, and the user id is read from the head message.
		Map<String, Object> result = getMap(jo);

		// userid为空或0表示 帐号和手机号不匹配
		String userid = XmlParseUtils.getHead(result).get("message");
		if (userid.length() == 0 || userid.equalsIgnoreCase("0"))
			showAlert("帐号和手机号不匹配");
		else {
			Intent intent = new Intent(this, UserPwdGet2Activity_.class);
			intent.putExtra("userid", userid);
			// The phone number is read from the field again when the reply arrives, and the next
			// screen sends the code to it.
			intent.putExtra("mobile", phoneView.getText().toString());

			startRightIn(intent);
		}
	}

	private void setError(CharSequence msg) {
		messageView.setText(msg);
		messageView.setVisibility(View.VISIBLE);
	}
}

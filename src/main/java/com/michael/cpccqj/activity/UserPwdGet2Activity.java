/*
 * Second step of password recovery. It texts a verification code to the mobile number passed in by
 * UserPwdGetActivity. Once the user enters that code and the same new password twice, it sends the
 * hashed password to UserModel.updatePwd. In OnMessageResponse, the code reply stores the expected
 * code and starts TimeCount, and any other URL is treated as the update reply. Success finishes
 * every activity and reopens the login screen.
 */
package com.michael.cpccqj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.UserModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.MD5;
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

@EActivity(R.layout.activity_user_pwdget2)
public class UserPwdGet2Activity extends _Activity implements BusinessResponse {

	@ViewById
	EditText codeView, passwordNewView, passwordConfirmView;

	@ViewById
	Button btnYzm;

	@ViewById
	CheckBox chkNewPwd, chkConfirmPwd;

	@ViewById
	TextView messageView;

	private String userid;
	/**
	 * Taken from the head message of a successful code reply. It is null until then, so any submit
	 * before that fails the code check.
	 */
	private String verifyCode;
	private String mobile;

	private UserModel model;

	private TimeCount time;

	@AfterViews
	void onAfterViews() {
		UIHelper.setTooglePwdVisible(chkNewPwd, passwordNewView);
		UIHelper.setTooglePwdVisible(chkConfirmPwd, passwordConfirmView);

		messageView.setVisibility(View.GONE);

		model = new UserModel(this);
		model.addResponseListener(this);

		userid = getIntent().getStringExtra("userid");
		mobile = getIntent().getStringExtra("mobile");

		// Five minutes in one-second ticks: 5 * 60 * 1000 = 300000 ms. The timer starts only after
		// a successful code reply.
		time = new TimeCount(5 * 60 * 1000, 1000);
		// 第一次发送短信验证码
		model.sendCode(mobile);

	}

	@Click
	void btnSubmit() {
		String code = codeView.getText().toString();
		String passwordNew = passwordNewView.getText().toString();
		String passwordConfirm = passwordConfirmView.getText().toString();

		// Checks run in order (code, new password, confirmation, equality, then the code against
		// verifyCode), so only the first problem is shown.
		if (StringUtils.isEmpty(code)) {
			setError(codeView.getHint());
		} else if (StringUtils.isEmpty(passwordNew)) {
			setError(passwordNewView.getHint());
		} else if (StringUtils.isEmpty(passwordConfirm)) {
			setError(passwordConfirmView.getHint());
		} else if (!passwordNew.equals(passwordConfirm)) {
			setError("新密码和确认密码不一致");
		} else if (!code.equals(verifyCode)) {
			showAlert("验证码输入错误");
		} else {
			UIHelper.hideSoftInputFromWindow(this);

			// 加密
			String pwd = MD5.getInstance().getMD5(passwordNew);
			model.updatePwd(userid, pwd);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = getMap(jo);

		if (url.equalsIgnoreCase(APIw.USER_CODE)) {
			if (!XmlParseUtils.isSuccess(result)) {
				UIHelper.showToast(this, "发送手机验证码失败");
			} else {
				UIHelper.showToast(this, "手机验证码已发送");
				verifyCode = XmlParseUtils.getHead(result).get("message");
				time.start();
			}
		} else {
			if (!XmlParseUtils.isSuccess(result)) {
				showAlert("操作失败");
			} else {
				showAlert("成功设置新密码，请重新登录",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								activityManager.finishAllActivity();

								Intent intent = new Intent(
										UserPwdGet2Activity.this,
										UserLoginActivity_.class);
								startRightIn(intent);
							}
						});
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching btnYzm or calling finish after the screen
		// is gone.
		time.cancel();
		super.onDestroy();
	}

	private void setError(CharSequence msg) {
		messageView.setText(msg);
		messageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Counts down the code's validity. Each tick disables btnYzm and shows the whole seconds left,
	 * so 125000 ms shows 125. When it runs out the screen finishes and recovery must start again.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnYzm.setClickable(false);
			btnYzm.setBackgroundColor(getResources().getColor(R.color.gray));
			btnYzm.setText("剩余" + millisUntilFinished / 1000 + "秒");
		}
	}

}

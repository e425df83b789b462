/*
 * Signs a user in with account and password, then sends them on to pattern-lock setup or the main
 * screen. btnLogin hashes the password and calls UserModel.login. The reply comes back through
 * OnMessageResponse, which picks a branch by URL. A returnnum of 2 opens a reset dialog whose OK
 * button calls UserModel.updatePwd, so the last branch of OnMessageResponse handles that reply.
 * The reset dialog's views exist only after showDialog has run.
 */
package com.michael.cpccqj.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.im.UserInfoCache;
import com.im.service.SnsService;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.cpccqj.model.UserModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.protocol.UserInfo;
import com.michael.cpccqj.util.MD5;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.DateUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_user_login)
public class UserLoginActivity extends _Activity implements
		BusinessResponse, View.OnClickListener {

	@ViewById
	EditText accountView, passwordView;

	@ViewById
	CheckBox rememberView;

	@ViewById
	TextView messageView;

	@ViewById
	TextView forgotView;

	private UserModel model;

	// 密码重置控件
	private EditText resetPwdView;
	/**
	 * These reset-dialog fields, and resetPwdView above, stay null until showDialog inflates them.
	 * setResetError and the OK branch of onClick rely on that having happened.
	 */
	private CheckBox resetChkView;
	private TextView resetMessageView;
	private AlertDialog resetDialog;

	private UserInfo cacheUser;

	@AfterViews
	void onAfterViews() {
		try {
			// Any exception is swallowed so that the rest of the view setup still runs.
			stopService(new Intent(getBaseContext(), SnsService.class));
		} catch (Exception e) {
		}
		model = new UserModel(this);
		model.addResponseListener(this);

		// The saved password is the plain one stored by processLogin, which is correct because
		// btnLogin hashes whatever is in passwordView.
		if (PreferencesUtils.getRememberMe(this)) {
			cacheUser = PreferencesUtils.getUser(this);
			accountView.setText(cacheUser.getLoginname());
			passwordView.setText(cacheUser.getPassword());
			rememberView.setChecked(true);
		}
		messageView.setVisibility(View.GONE);
		UIHelper.setUnderline(forgotView);
		// 检查APP更新
		String checkDate = PreferencesUtils.getString(this,
				"check_date");
		// With no stored date the version is requested with false. Otherwise it is requested with
		// true only when today is later than the stored date, so a stored date equal to today
		// sends no request.
		if (checkDate.isEmpty()) {
			model.getAppVersion(false);
		} else {
			Date lastCheck = DateUtils.stringToDateTime(checkDate);
			Date currentDate = DateUtils.stringToDateTime(DateUtils
					.getCurrentDate());

			if (currentDate.getTime() > lastCheck.getTime()) {
				model.getAppVersion(true);
			}
		}
	}

	/**
	 * Shows the first empty field's hint as the error. The account is trimmed only for the empty
	 * check and is sent untrimmed, while the password is MD5-hashed before login.
	 */
	@Click
	void btnLogin() {
		String account = accountView.getText().toString();
		String password = passwordView.getText().toString();

		if (StringUtils.isEmpty(account.trim())) {
			setError(accountView.getHint());
		} else if (StringUtils.isEmpty(password)) {
			setError(passwordView.getHint());
		} else {
			UIHelper.hideSoftInputFromWindow(this);

			String pwd = MD5.getInstance().getMD5(password);
			model.login(account, pwd);
		}
	}

	@Click
	void forgotView() {
		Intent intent = new Intent(this, UserPwdGetActivity_.class);
		startRightIn(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = getMap(jo);

		// Any URL other than the version check or login is treated as the password-update reply
		// from the reset dialog.
		if (APIw.SYSTEM_VERSION.equalsIgnoreCase(url)) {
			List<Map<String, String>> body = XmlParseUtils.getBody(result);
			if (XmlParseUtils.isSuccess(result) && body.size() > 0) {
				ViewHelper.checkAppUpdate(this, body.get(0), true);
			}
		} else if (url.equalsIgnoreCase(API.USER_LOGIN)) {
			processLogin(result);
		}

		else {// 重置密码
			if (!XmlParseUtils.isSuccess(result)) {
				setResetError(XmlParseUtils.getMessage(result));
			} else {
				UIHelper.showToast(this, "操作成功");

				UserInfo user = AppContext.getLoginUser();
				user.setPassword(resetPwdView.getText().toString());

				PreferencesUtils.setUser(this, user);
				PreferencesUtils.setPwd(this, resetPwdView.getText()
						.toString());
				gotoMain();
			}
		}
	}

	private void processLogin(Map<String, Object> result) {
		// returnnum picks the outcome. 0 is a duplicate name, 1 is bad credentials, 2 is a login
		// that must change its password, and any other value is a plain success. The default
		// passed to StringUtils.toInt is 1.
		if (!XmlParseUtils.isSuccess(result)) {
			setError(XmlParseUtils.getMessage(result));
		} else {
			List<Map<String, String>> body = XmlParseUtils
					.getBody(result);
			if (body == null || body.size() == 0) {
				setError("用户名或密码错误");
				return;
			}
			Map<String, String> map = body.get(0);

			int returnnum = StringUtils.toInt(
					map.get("returnnum"), 1);
			if (returnnum == 0) {
				setError("存在重名，请更改登录方式");
			} else if (returnnum == 1) {
				setError("用户名或密码错误");
			} else {
				// Profile fields come from the first body row, but the login name and the unhashed
				// password come from the input fields, so a later pattern unlock can hash and
				// resend them.
				UserInfo user = new UserInfo();
				user.setId(map.get("id"));
				user.setUsername(map.get("name"));
				user.setLoginname(accountView.getText().toString());
				user.setCppccunitorg(map.get("cppccunitorg"));
				user.setPassword(passwordView.getText().toString());
				user.setKeyid(map.get("keyid"));
				user.setDeptcategory(map.get("deptcategory"));
				user.setOrgid(map.get("orgid"));
				user.setLoginId(map.get("loginname"));
				user.setCppccTitle(map.get("cppcctitle"));

				// 记住我的账号
				PreferencesUtils.setRememberMe(this,
						rememberView.isChecked());
				PreferencesUtils.setUser(this, user);
				PreferencesUtils.setPwd(this, passwordView.getText()
						.toString());
				// 没有MD5
				new UserInfoCache(getBaseContext()).cacheUserInfo(user);
				if (returnnum == 2) {
					showDialog();
				} else {
					gotoMain();
				}
			}
		}
	}

	private void gotoMain() {
		String lock = PreferencesUtils.getPatternLock(this);
		Intent intent;
		// 首次登陆
		if (StringUtils.isEmpty(lock)
				&& !PreferencesUtils.isPatternIgnore(this)) {
			intent = new Intent(this, UserPatternSetActivity_.class);
			intent.putExtra("login", true);
		} else {
			intent = new Intent(this, MainActivity_.class);
		}

		// 登录成功跳转后结束掉登录界面
		activityManager.finishActivity();
		startRightIn(intent);
	}

	private void setError(CharSequence msg) {
		messageView.setText(msg);
		messageView.setVisibility(View.VISIBLE);
	}

	private void showDialog() {
		// 初始化View
		View view = UIHelper.inflater(this, R.layout.window_user_resetpwd);
		resetPwdView = (EditText) view.findViewById(R.id.newpwd);
		resetChkView = (CheckBox) view.findViewById(R.id.chkpwd);
		resetMessageView = (TextView) view.findViewById(R.id.messageView);

		resetMessageView.setVisibility(View.INVISIBLE);

		UIHelper.setTooglePwdVisible(resetChkView, resetPwdView);

		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.ok).setOnClickListener(this);

		resetDialog = new AlertDialog.Builder(this).setView(view)
				.setCancelable(false).create();
		resetDialog.show();
	}

	/**
	 * Cancel skips the reset and goes on as a logged-in user. OK rejects an empty password and the
	 * literal that its message calls the initial password, then sends the MD5 hash with the login
	 * user's id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			resetDialog.dismiss();

			gotoMain();
			break;
		case R.id.ok:
			String password = resetPwdView.getText().toString();

			if (StringUtils.isEmpty(password)) {
				setResetError(resetPwdView.getHint());
			} else if ("123456".equalsIgnoreCase(password)) {
				setResetError("密码与初始密码相同，请设置与初始密码不同的密码。");
			} else {
				UIHelper.hideSoftInputFromWindow(resetPwdView);

				String pwd = MD5.getInstance().getMD5(
						password);
				String userid = AppContext.getLoginUser().getId();

				model.updatePwd(userid, pwd);
			}
			break;
		}

	}

	private void setResetError(CharSequence msg) {
		resetMessageView.setText(msg);
		resetMessageView.setVisibility(View.VISIBLE);
	}

}

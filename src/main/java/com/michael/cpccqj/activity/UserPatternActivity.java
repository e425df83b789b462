/*
 * Unlocks a remembered session with a drawn pattern instead of a typed password. onAfterViews
 * loads the saved user and pattern. Each finished drawing reaches onPatternDetected, which on a
 * match hashes the stored password and calls UserModel.login, and the reply arrives in
 * OnMessageResponse. Every failure path ends in gotoLogin, which finishes this screen and opens
 * the login screen, clearing the saved pattern when clear is true.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.cpccqj.model.UserModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.UserInfo;
import com.michael.cpccqj.util.MD5;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;
import com.michael.widget.LockPatternView;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_user_pattern)
public class UserPatternActivity extends _Activity implements
		BusinessResponse, LockPatternView.OnPatternListener {
	private static final int MAX_COUNT = 5;

	private UserModel model;
	private List<LockPatternView.Cell> lockPattern;

	/**
	 * Counts every finished drawing, matching or not, and is never reset while this screen lives.
	 */
	private int tryCount;

	@ViewById
	ImageView profileView;

	@ViewById
	TextView nameView, messageView, forgetView, otherView;

	@ViewById
	LockPatternView lockPatternView;

	@AfterViews
	void onAfterViews() {
		UIHelper.setUnderline(forgetView);
		UIHelper.setUnderline(otherView);

		UserInfo user = PreferencesUtils.getUser(this);
		String lock = PreferencesUtils.getPatternLock(this);

		nameView.setText(user.getUsername());
		lockPattern = LockPatternView.stringToPattern(lock);

		lockPatternView.setOnPatternListener(this);

		messageView.setVisibility(View.INVISIBLE);

		model = new UserModel(this);
		model.addResponseListener(this);
	}

	/**
	 * Clearing the pattern makes the login screen offer pattern setup again after the next login.
	 * The other-account link keeps it.
	 */
	@Click
	void forgetView() {
		gotoLogin(true);
	}

	@Click
	void otherView() {
		gotoLogin(false);
	}

	private void setError(CharSequence msg) {
		messageView.setText(msg);
		messageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPatternStart() {

	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		tryCount++;

		// The match is checked before the count, so a correct fifth try still logs in. With
		// MAX_COUNT 5, the third wrong try shows 2 tries left, and the fifth wrong try clears the
		// pattern and returns to login.
		if (pattern.equals(lockPattern)) {
			UserInfo user = PreferencesUtils.getUser(this);
			String username = user.getLoginname();
			// The stored password is plain, so it is hashed here the same way btnLogin hashes
			// typed input.
			String password = MD5.getInstance().getMD5(
					user.getPassword());

			model.login(username, password);

		} else if (tryCount == MAX_COUNT) {
			gotoLogin(true);
		} else {
			setError(String.format("密码错误，还可输入%1$d次", MAX_COUNT - tryCount));
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = getMap(jo);

		if (url.equalsIgnoreCase(API.USER_LOGIN)) {
			processLogin(result);
		}
	}

	private void processLogin(Map<String, Object> result) {
		if (!XmlParseUtils.isSuccess(result)) {
			showToast(XmlParseUtils.getMessage(result));
		} else {
			List<Map<String, String>> body = XmlParseUtils.getBody(result);
			if (body == null || body.size() == 0) {
				showToast("用户名或密码错误");

				gotoLogin(false);
				return;
			}
			Map<String, String> map = body.get(0);

			// The returnnum rules match the login screen, except that any value other than 0 or 1,
			// 2 included, goes straight to the main screen with no password-reset dialog.
			int returnnum = StringUtils.toInt(
					map.get("returnnum"), 1);
			if (returnnum == 0) {
				showToast("存在重名，请更改登录方式");
				gotoLogin(false);
			} else if (returnnum == 1) {
				showToast("用户名或密码错误");
				gotoLogin(false);
			} else {
				Intent intent = new Intent(this, MainActivity_.class);
				activityManager.finishActivity();
				startRightIn(intent);
			}
		}
	}

	private void gotoLogin(boolean clear) {
		if (clear)
			PreferencesUtils.setPatternLock(this, "");
		Intent intent = new Intent(this, UserLoginActivity_.class);
		activityManager.finishActivity();
		startRightIn(intent);
	}
}

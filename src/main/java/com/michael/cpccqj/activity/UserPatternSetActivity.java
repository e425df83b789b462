/*
 * Lets the user set an unlock pattern by drawing it twice. onPatternDetected keeps the first valid
 * drawing in choosePattern and compares the second one with it. On a match, a confirmation alert
 * calls onSetSuccess, which saves the pattern. The login flag from the login screen decides where
 * the user goes afterwards.
 */
package com.michael.cpccqj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.michael.cpccqj.R;
import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.util.UIHelper;
import com.michael.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_patternset)
public class UserPatternSetActivity extends _Activity implements
		LockPatternView.OnPatternListener {
	private List<LockPatternView.Cell> choosePattern;

	private boolean fromLogin = false; // 从登陆页跳过来

	@ViewById
	TextView messageView, skipView;

	@ViewById
	LockPatternView lockPatternView;

	@ViewById
	View tipView;

	@AfterViews
	void onAfterViews() {
		UIHelper.setUnderline(skipView);

		lockPatternView.setOnPatternListener(this);

		fromLogin = getIntent().getBooleanExtra("login", false);
		if (fromLogin) {
			setBtnInvisible(true);
		} else {
			tipView.setVisibility(View.INVISIBLE);
		}
	}

	@Click
	void skipView() {
		// The ignore flag stops the login screen from sending the user here again while no pattern
		// is saved.
		PreferencesUtils.setPatternIgnore(this, true);

		gotoMain();
	}

	private void gotoMain() {
		Intent intent = new Intent(this, MainActivity_.class);
		activityManager.finishActivity();
		startRightIn(intent);
	}

	private void setError(CharSequence msg) {
		messageView.setText(msg);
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

		// Drawings with fewer than 4 cells are rejected at both steps. A mismatched confirmation
		// keeps the first pattern, so only the confirmation has to be redrawn.
		if (pattern.size() < 4) {
			UIHelper.showToast(this, "至少连接4个点，请重试");
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		} else if (choosePattern == null) {
			// Copied so that the stored pattern no longer depends on the list passed in by the
			// view.
			choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
			setError("确认解锁图案");
			lockPatternView.clearPattern();
		} else if (choosePattern.equals(pattern)) {
			showAlert("设置成功", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					onSetSuccess();
				}
			});
		} else {
			UIHelper.showToast(this, "两次输入的图案不一致，请重新输入");
		}
	}

	private void onSetSuccess() {
		String lock = LockPatternView.patternToString(choosePattern);
		PreferencesUtils.setPatternLock(this, lock);

		// Coming from login, every activity is finished and the main screen opens. Otherwise this
		// screen just closes.
		if (fromLogin) {
			Intent intent = new Intent(this, MainActivity_.class);
			activityManager.finishAllActivity();
			startRightIn(intent);
		} else {
			activityManager.finishActivity();
		}
	}
}

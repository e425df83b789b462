/*
 * Base screen that hides the title bar, registers itself with the shared activity stack in
 * onCreate, and prepares one reusable alert and one spinner progress dialog. The back key closes
 * the top activity while more than one is stacked. On the last activity, a first press shows a
 * toast and opens a two-second window in which a second press finishes every activity. Once a
 * subclass calls setupListener, action bar events close this activity for the left button and go
 * to onRightButtonClicked for any other. Helpers wrap dialogs, launching the scan screen and
 * hiding the soft keyboard.
 */
package com.michael.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.michael.lib.zxing.activity.CaptureActivity;
import com.michael.library.R;
import com.michael.util.AnimUtil;
import com.michael.widget.ActionBar;

/**
 * @ClassName: BaseActivity
 * @Description: 封装基本选项
 * 
 */
public abstract class BaseActivity extends Activity implements ActionBar.OnActionBarListener {
	
	/**
	 * Request code for the scan screen; onActivityResult checks it to tell scan results apart from
	 * other results.
	 */
	private final static int CODE_SCAN = 100;


	/**
	 * Null until onCreate runs, so dialogs can only be shown after super.onCreate.
	 */
	protected AlertDialog ad;
	/**
	 * Created in onCreate for this activity.
	 */
	protected AQuery aq;
	
	/** Dialog */
	private ProgressDialog pd;
	/**
	 * Shared stack from ActivityManager.getAppManager(); each activity adds itself in onCreate,
	 * and both back handling and the left action bar button close activities through it.
	 */
	protected ActivityManager activityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before any setContentView, so subclasses must call super.onCreate
		// before setting their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityManager = ActivityManager.getAppManager();
		aq = new AQuery(this);

		
		// One alert is built here and reused by every showAlert call; showConfirm builds its own.
		ad = new AlertDialog.Builder(this).setTitle("提示")
				.setPositiveButton("确定", null).create();
		
		// One progress dialog per activity; showProgressDialog sets its cancel behaviour again on
		// every call.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("请稍候...");
	
		// Registering here is what makes getStackSize count this screen when the back key is
		// handled.
		activityManager.addActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true unless the first back press on the last activity, or a non-back key, sets it
		// otherwise.
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (activityManager.getStackSize() > 1) {
				// consumed stays true, so the default back handling does not also run.
				activityManager.finishActivity();
			} else {
				// Example: a press at 0 s shows the toast, a press at 1.5 s finishes every
				// activity, but a press at 2.5 s finds the flag reset and shows the toast again.
				if (!isExit) {
					isExit = true;												
					Toast.makeText(getApplicationContext(),
							R.string.RepeatBackKeyToExit, Toast.LENGTH_SHORT)
							.show();
					// 利用handler延迟发送更改状态信息
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isExit = false;
						}
					}, 2000);
					consumed = false;
				} else {
					activityManager.finishAllActivity();
				}
			}
		} else {
			// Keys other than back keep the default handling.
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	public void onActionBarEvent(int event) {
		// 0 为左侧按键事件
		if (event == 0) {
			// Any value other than 0 is treated as the right button.
			activityManager.finishActivity();
		} else {
			onRightButtonClicked();
		}
	}

	/**
	 * True only during the two seconds after the first back press on the last activity; the
	 * delayed Runnable in onKeyDown clears it.
	 */
	private boolean isExit;

	
	/**
	 * 设置activity退出动画
	 * 
	 * @return 退出动画类型
	 */
	public int getExitTransition() {
		return 2;
	}

	/**
	 * 如果使用Fragment请重载此方法<br>
	 * 主要是为了Fragment中按下Back键再按一次窗口结束程序
	 * 
	 * @return 当前Fragment 的序列号。
	 */
	public int getFragmentIndex() {
		return 0;
	}

	/**
	 * 获取ActionBar控件，可以在子类中替换
	 */
	protected ActionBar getMyActionBar() {
		// Returns null when the layout has no view with this id; a view with this id that is not
		// an ActionBar makes the cast throw ClassCastException.
		return (ActionBar) findViewById(R.id.actionbar);
	}

	/**
	 * 设置ActionBar事件，子类使用
	 */
	protected void setupListener() {
		// Looks the view up in the current layout, so call it after setContentView or no listener
		// is attached.
		View actionBar = findViewById(R.id.actionbar);
		// 设置ActionBar的监听事件
		if (actionBar!=null&&actionBar instanceof ActionBar) {
			((ActionBar) actionBar).setOnActionBarListener(this);
		}
		// 设置ActionBar的Click事件
		if (actionBar!=null) {
			actionBar.setOnClickListener(null);
		}
	}

	// 右边的按键
	protected void onRightButtonClicked() {

	}
	/**
	 * 设置activity转换动画，参数为当前Activity的退出方式
	 * 
	 * @see AnimUtil
	 * 
	 * @param exitTransition
	 *            动画类型
	 */
	protected void setTransition(int exitTransition) {
		AnimUtil.setTransition(this, exitTransition);
	}	

	/**
	 * Returns the activity itself, which is useful inside anonymous classes where this refers to
	 * the inner object.
	 */
	protected Context getContext() {
		return this;
	}

	// ////////////////////////////////////////////////////
	// 提示框
	// ////////////////////////////////////////////////////
	protected void showProgressDialog(boolean cancelable) {
		// One flag controls both the back key and touches outside the dialog.
		pd.setCancelable(cancelable);
		pd.setCanceledOnTouchOutside(cancelable);
		pd.show();
	}

	protected void hideProgressDialog() {
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}

	protected void showAlert(CharSequence message) {
		// No listener, so the OK of an earlier showAlert(message, listener) runs nothing here.
		showAlert(message, null);
	}

	/**
	 * Because ad is shared, each call replaces the positive-button listener that an earlier call
	 * set.
	 */
	protected void showAlert(CharSequence message,
			DialogInterface.OnClickListener alertDialogListener) {
		ad.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				alertDialogListener);
		ad.setMessage(message);
		ad.show();
	}

	protected void showConfirm(CharSequence message,
			DialogInterface.OnClickListener alertDialogListener) {
		// A new dialog on each call, so the listeners of different confirms never mix.
		AlertDialog confirm = new AlertDialog.Builder(this).setTitle("提示").create();
		confirm.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				alertDialogListener);
		confirm.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog; the caller's listener is not called.
						dialog.dismiss();
					}
				});
		confirm.setMessage(message);
		confirm.show();
	}


	/**
	 * 打开原生框架扫描二维码
	 */
	protected void openCaptureActivity(int type) {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, CODE_SCAN);
		// Called straight after starting the scan screen, so transition type 1 applies to this
		// switch.
		setTransition(1);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//处理扫描结果
		if(resultCode == Activity.RESULT_OK && requestCode == CODE_SCAN) {
			data.getExtras();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	

	/**
	 * Closes only the shared alert; the progress dialog and any confirm dialog are left open.
	 */
	protected void dismissAll(){
		ad.dismiss();	
	}

	
	

	/**
	 * Uses the EditText's window token, so the view must be attached to a window for the keyboard
	 * to hide.
	 */
	public void CloseKeyBoard(EditText editText)
	{
		editText.clearFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    		
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	
	}
}

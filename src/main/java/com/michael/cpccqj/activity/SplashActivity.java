/*
 * Shows a splash layout without a title bar, then after one second replaces itself with the
 * gesture-unlock screen when a pattern lock is stored, or the login screen otherwise.
 */
package com.michael.cpccqj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.michael.cpccqj.R;
import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.util.StringUtils;

public class SplashActivity extends Activity{
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg){
			Intent intent;
			String lock = PreferencesUtils.getPatternLock(SplashActivity.this);
			if(StringUtils.isEmpty(lock)){
				intent = new Intent(SplashActivity.this,UserLoginActivity_.class);
			}else{
				intent = new Intent(SplashActivity.this,UserPatternActivity_.class);
			}
			// Finishing first keeps the splash off the back stack.
			SplashActivity.this.finish();
			SplashActivity.this.startActivity(intent);
			// Returning false lets the Handler's own handleMessage run too, and a plain Handler
			// does nothing there.
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Leaving during the delay drops the pending message, so no screen opens afterwards.
		handler.removeMessages(0);
		super.onDestroy();
	}
}

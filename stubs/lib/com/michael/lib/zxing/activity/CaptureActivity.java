// Stand-in for the zxing scanner module's CaptureActivity (no camera): says scanning is not available and finishes without a result.
package com.michael.lib.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "扫码功能暂不可用", Toast.LENGTH_SHORT).show();
		// No result is set before finish(), so a caller that started this screen for a result gets
		// RESULT_CANCELED with no data, where the library's scanner returns the decoded text.
		finish();
	}
}

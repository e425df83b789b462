/*
 * Settings screen with a four-row menu for password change, gesture reset, cache clearing and
 * version check, plus an exit button and the app version label. onItemClick dispatches row clicks
 * by position, so the label order in _loadData must match its cases. Gesture reset first asks for
 * the login password through a reused InputDialog, and its onFinish callback checks the input
 * against the stored password. UserModel answers the version check later through
 * OnMessageResponse.
 */
package com.michael.cpccqj.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.obririo.support.image.SdUtils;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.cpccqj.model.UserModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.cpccqj.view.InputDialog;
import com.michael.framework.AQuery;
import com.michael.framework.ActivityManager;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;
import com.michael.widget.GenericAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends _Activity implements AdapterView.OnItemClickListener,InputDialog.OnInputDialogListener, BusinessResponse{
	@ViewById ListView listview;
	@ViewById LinearLayout btnExit;
	@ViewById TextView versionName;
	MyAdapter mAdapter;
	private InputDialog validDialog;
	private UserModel model;

	@AfterViews
	void onAfterViews() {
		model = new UserModel(this);
		model.addResponseListener(this);
		listview.setOnItemClickListener(this);
		versionName.setText(ViewHelper.getVersionName(this));
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every open screen is closed before the next one starts. The target is the
				// gesture screen when a pattern lock is stored and the login screen otherwise, the
				// same choice the splash screen makes.
				ActivityManager.getAppManager().finishAllActivity();
				String lock = PreferencesUtils.getPatternLock(SettingActivity.this);
				Intent intent;
				if(StringUtils.isEmpty(lock)){
					intent = new Intent(SettingActivity.this, UserLoginActivity_.class);
				}else{
					intent = new Intent(SettingActivity.this, UserPatternActivity_.class);
				}
				startRightIn(intent);
			}
		});
		_loadData();
	}

	private void _loadData() {
		// Positions 0 to 3 follow this insertion order. The capacity argument only sizes the first
		// array, and the list grows to hold the fourth entry.
		List<String> list = new ArrayList<String>(3);
		list.add("密码修改");
		list.add("手势密码重置");
		list.add("清除缓存");
		list.add("检测版本");
		mAdapter = new MyAdapter(this, list);
		listview.setAdapter(mAdapter);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String,Object> result = getMap(jo);
		List<Map<String,String>> items = XmlParseUtils.getBody(result);
		if(APIw.SYSTEM_VERSION.equalsIgnoreCase(url)){
			// A failed call and a successful one with an empty body end in the same toast;
			// otherwise only the first body row is passed on.
			if(!XmlParseUtils.isSuccess(result)||items.size()==0){
				showToast("无法获取版本信息");
			}else{
				ViewHelper.checkAppUpdate(this, items.get(0), false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent(this, UserPwdUpdateActivity_.class);
			break;
		case 1:
			// The dialog is built once and reused, so the listener is attached only on first use.
			if(validDialog==null){
				validDialog = new InputDialog(this, R.layout.window_user_valid);
				validDialog.setOnInputDialogListener(this);
			}
			String name = AppContext.getLoginUser().getUsername();
			validDialog.show("用户名："+name);
			break;
		case 2:
			// Clearing runs on the calling thread in this order: image cache, PDF files, then the
			// cache directory when external storage is present. A failed directory delete is
			// printed, and the user is still told it succeeded.
			showProgressDialog(false);
			BitmapAjaxCallback.clearCache();
			APIw.DeletePdfFiles();
			if(SdUtils.ExistSDCard()){
				//清除缓存的目录
				File file=new File(APIw.FILEPATH);
				if (file.exists()&&file.isDirectory()){
					try {
						FileUtils.deleteDirectory(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			hideProgressDialog();
			showToast("成功清除缓存");
			break;
		case 3:
			model.getAppVersion(true);
			break;
		default:
			break;
		}
		if (intent != null) {
			startRightIn(intent);
		}
	}
	
	public void deleteFolderFile(String filePath,boolean deleteThisPath) {
        // Children are removed first so that a directory can be deleted once it is empty. With
        // deleteThisPath false only the contents go, and a directory that still has entries is
        // kept. Any exception is printed and stops work on that subtree.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                    	deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件删除
                        file.delete();
                    }else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public void onFinish(AlertDialog dialog, EditText input) {
		String pwd = input.getText().toString();
		// Empty input shows the field hint, and a mismatch shows an error and leaves the dialog
		// open. Only the matching password dismisses it and opens the gesture setup screen.
		if(StringUtils.isEmpty(pwd)){
			showToast(input.getHint());
		}else if(!pwd.equals(PreferencesUtils.getPassword(this))){
			showToast("密码输入错误");
		}else{
			UIHelper.hideSoftInputFromWindow(input);
			dialog.dismiss();
			Intent intent = new Intent(this, UserPatternSetActivity_.class);
			startRightIn(intent);
		}
	}
	
	private class MyAdapter extends GenericAdapter<String> {

		public MyAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The list recycles row views, so only the label text is reset for each position.
			if (convertView == null) {
				convertView = createListItemView(R.layout.item_single, parent);
			}
			String data = getItem(position);
			AQuery aq = new AQuery(convertView);
			aq.find(R.id.item_name).text(data);
			return convertView;
		}
	}
}

/*
 * Settings tab with a fixed four-row menu for password change, gesture password reset, cache
 * clearing and version check, plus an exit button and the app version label. onItemClick maps row
 * positions to actions, so the row order in _loadData must match its case numbers. The gesture
 * reset first asks for the password in a dialog, and the answer comes back in onFinish. The
 * version check goes through UserModel, and its response is handled in OnMessageResponse.
 */
package com.michael.cpccqj.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.obririo.support.image.SdUtils;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.UserLoginActivity_;
import com.michael.cpccqj.activity.UserPatternActivity_;
import com.michael.cpccqj.activity.UserPatternSetActivity_;
import com.michael.cpccqj.activity.UserPwdUpdateActivity_;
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

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab7Fragment extends _Fragment implements InputDialog.OnInputDialogListener, AdapterView.OnItemClickListener, com.michael.framework.BusinessResponse {

    ListView listview;
    LinearLayout btnExit;
    TextView versionName;
    ImageButton btnBack;

    MyAdapter mAdapter;

    /**
     * Created in onViewCreated with this fragment as its response listener, so version replies
     * reach OnMessageResponse.
     */
    private UserModel model;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        model = new UserModel(getActivity());
        model.addResponseListener(this);

        listview = (ListView) rootView.findViewById(R.id.listview);
        versionName = (TextView) rootView.findViewById(R.id.versionName);
        btnExit = (LinearLayout) rootView.findViewById(R.id.btnExit);
        btnBack = (ImageButton) rootView.findViewById(R.id.actionbar_btnleft);
        btnBack.setVisibility(View.GONE);

        listview.setOnItemClickListener(this);
        versionName.setText(ViewHelper.getVersionName(getActivity()));

        // Exit closes every activity through ActivityManager. It then opens the login screen if no
        // pattern lock is stored, or the pattern unlock screen if one is.
        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent t;
                ActivityManager.getAppManager().finishAllActivity();
                String pattern = PreferencesUtils.getPatternLock(getActivity());

                if (StringUtils.isEmpty(pattern)) {
                    t = new Intent(getActivity(), UserLoginActivity_.class);
                } else {
                    t = new Intent(getActivity(), UserPatternActivity_.class);
                }
                startRightIn(t);
            }
        });

        _loadData();
    }

    /**
     * Rows are in the order the positions in onItemClick expect: 0 password change, 1 gesture
     * reset, 2 clear cache, 3 version check.
     */
    private void _loadData() {
        List<String> list = new ArrayList<String>(3);
        list.add("密码修改");
        list.add("手势密码重置");
        list.add("清除缓存");
        list.add("检测版本");
        mAdapter = new MyAdapter(getActivity(), list);
        listview.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_setting;
    }

    @Override
    public int getContainerViewId() {
        return R.id.container_tab5;
    }

    @Override
    public String getFragmentTag() {
        return "tab5";
    }

    /**
     * Created on the first tap of the gesture reset row and reused afterwards, so its listener is
     * set only once.
     */
    private InputDialog validDialog;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent t = null;
        switch (position) {
            case 0:
                t = new Intent(getActivity(), UserPwdUpdateActivity_.class);
                break;
            case 1:// 手势密码重置
                if (validDialog == null) {
                    validDialog = new InputDialog(getActivity(), R.layout.window_user_valid);
                    validDialog.setOnInputDialogListener(this);
                }

                // The dialog shows the logged-in user's name, so AppContext.getLoginUser() must
                // return a user here.
                String name = AppContext.getLoginUser().getUsername();
                validDialog.show("用户名：" + name);
                break;
            case 3:
                // The reply is handled in OnMessageResponse under the APIw.SYSTEM_VERSION url.
                model.getAppVersion(true);
                break;
            case 2:
                // Clearing runs inside this click handler, between showing and hiding the progress
                // dialog. It removes the image cache, then the PDF files, then the APIw.FILEPATH
                // directory when an SD card is present.
                showProgressDialog(false);
                // 清除图片缓存
                BitmapAjaxCallback.clearCache();
                // 清除PDF缓存
                APIw.DeletePdfFiles();
                // 清除SD卡缓存

                if (SdUtils.ExistSDCard()) {
                    File dir = new File(APIw.FILEPATH);
                    if (dir.exists() && dir.isDirectory()) {
                        try {
                            // Deletes the directory and its contents; an IOException is only
                            // printed, and the success toast below still follows.
                            FileUtils.deleteDirectory(dir);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                hideProgressDialog();
                showToast("成功清除缓存");
                break;
        }
        if (t != null) {
            startRightIn(t);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        Map<String, Object> map = getMap(jo);
        List<Map<String, String>> list = XmlParseUtils.getBody(map);

        // Only the version reply is handled; replies for other urls are ignored.
        if (APIw.SYSTEM_VERSION.equalsIgnoreCase(url)) {
            // Needs both a success flag and at least one row, so a success with an empty body
            // still shows the failure toast; the first row carries the version data.
            if (XmlParseUtils.isSuccess(map) && list.size() != 0) {
                ViewHelper.checkAppUpdate(getActivity(), list.get(0), false);
            } else {
                showToast("无法获取版本信息");
            }
        }
    }

    @Override
    public void onFinish(AlertDialog dialog, EditText input) {
        String pwd = input.getText().toString();
        // Empty input shows the field's hint as the toast, and a value unequal to the stored
        // password shows an error while the dialog stays open. Only a match hides the keyboard,
        // closes the dialog and opens the pattern setup screen.
        if (StringUtils.isEmpty(pwd)) {
            showToast(input.getHint());
        } else if (!pwd.equals(PreferencesUtils.getPassword(getActivity()))) {

            showToast("密码输入错误");
        } else {
            UIHelper.hideSoftInputFromWindow(input);
            dialog.dismiss();
            Intent t = new Intent(getActivity(), UserPatternSetActivity_.class);
            startRightIn(t);
        }
    }

    private class MyAdapter extends GenericAdapter<String> {
        public MyAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            // Inflates item_single only when the list offers no view to recycle, then sets
            // item_name on the recycled or new view.
            if (itemView == null) {
                itemView = createListItemView(R.layout.item_single, parent);
            }

            String data = getItem(position);
            AQuery aq = new AQuery(itemView);
            aq.find(R.id.item_name).text(data);
            return itemView;
        }
    }
}

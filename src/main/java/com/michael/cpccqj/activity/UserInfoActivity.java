/*
 * Shows the logged-in user's profile, fetched through UserModel, and keeps the record in the
 * static USER_INFO, which the edit screen reads to fill its fields. The right button first asks
 * for the profile's audit status, and only status "1" opens the edit screen with request code 111.
 * A successful return from that screen fetches the profile again.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.UserModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.protocol.UserInfo;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
@EActivity(R.layout.activity_user_info)
public class UserInfoActivity extends _Activity implements BusinessResponse {

    private UserInfo user;
    private UserModel model;

    @AfterViews
    void onAfterViews() {
        user = AppContext.getLoginUser();
        // Cleared so that a record from an earlier visit cannot allow editing before this fetch
        // succeeds; the right button refuses while it is null.
        USER_INFO = null;
        model = new UserModel(this);
        model.addResponseListener(this);
        model.getUserInfo(user.getId());
        //获取用户信息
    }

    @Override
    protected void onRightButtonClicked() {
        if (USER_INFO == null) {
            showToast("无法获取个人信息");
        } else {
            // The edit screen is not opened directly here; it opens from the USER_INFO_SH reply,
            // once the audit status is known.
            model.getUserSh(AppContext.getLoginUser().getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the edit screen (request 111) reloads the profile.
        if (resultCode == RESULT_OK && requestCode == 111) {
            //刷新基本信息
            model.getUserInfo(user.getId());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Set only by a successful USER_INFO reply, and read by UserInfoUpdateActivity to fill its
     * form.
     */
    public static Map<String, String> USER_INFO;
    public static Map<String, Object> USER_INFO_UPDATE;

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        Map<String, Object> map = getMap(jo);
        List<Map<String, String>> list = XmlParseUtils.getBody(map);
        if (APIw.USER_INFO.equalsIgnoreCase(url)) {
            // Needs both a success flag and at least one row; otherwise USER_INFO stays null and
            // editing stays blocked.
            if (XmlParseUtils.isSuccess(map) && list.size() != 0) {
                Map<String, String> usermap = list.get(0);
                USER_INFO = usermap;
                aq.find(R.id.user_name).text(usermap.get("name"));
                aq.find(R.id.user_workUnit).text(usermap.get("workunit"));
                aq.find(R.id.user_post).text(usermap.get("post"));
                aq.find(R.id.user_mobile).text(usermap.get("mobile"));
                aq.find(R.id.user_unitTel).text(usermap.get("unittel"));
                // The field named mailaddress displays the "nativeplace" value, and the edit
                // screen uses the same mapping.
                aq.find(R.id.user_mailaddress).text(usermap.get("nativeplace"));
            } else {
                showToast("无法获取个人信息");
            }
        } else if (APIw.USER_INFO_SH.equalsIgnoreCase(url)) {
            if (list.size() != 0) {
                // Status "0" shows a toast, "1" opens the editor, and any other value does
                // nothing.
                String auditstatus = list.get(0).get("auditstatus");//审核状态：0：待审 1：通过
                if (auditstatus.equalsIgnoreCase("0")) {
                    showToast("基本信息正在审核中，不能修改");
                } else if (auditstatus.equalsIgnoreCase("1")) {
                    Intent i = new Intent(this, UserInfoUpdateActivity_.class);
                    startActivityForResult(i, 111);
                    setTransition(1);
                }
            }
        }
    }


}

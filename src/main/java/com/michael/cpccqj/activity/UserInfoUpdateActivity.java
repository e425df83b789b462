/*
 * Edit form for the user's profile, filled from UserInfoActivity.USER_INFO, which that screen only
 * leaves non-null after a successful fetch. On submit each field must be non-empty, checked in
 * order, and then within its length limit; only then is the update sent. When the success alert is
 * dismissed, the result is set to RESULT_OK so the profile screen reloads, and this screen closes.
 */
package com.michael.cpccqj.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.UserModel;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
@EActivity(R.layout.activity_user_info_update)
public class UserInfoUpdateActivity extends _Activity implements BusinessResponse {

    private UserModel model;

    @ViewById
    TextView user_name;
    @ViewById
    EditText user_workUnit;
    @ViewById
    EditText user_post;
    @ViewById
    EditText user_mobile;
    @ViewById
    EditText user_unitTel;
    @ViewById
    EditText user_mailaddress;

    @AfterViews
    void onAfterViews() {
        // 获取基本信息更新到此
        model = new UserModel(this);
        model.addResponseListener(this);
        // Read from the static field and not from the intent; UserInfoActivity refuses to open
        // this screen while that field is null.
        Map<String, String> userInfo = UserInfoActivity.USER_INFO;
        aq.find(R.id.user_name).text(userInfo.get("name"));

        // Each editable field is given a maximum length and a label under R.id.max and
        // R.id.max_hint (250, 250, 20, 50 and 100 characters), which are used for the length check
        // on submit.
        aq.find(R.id.user_workUnit).text(userInfo.get("workunit")).tag(R.id.max, 250).tag(R.id.max_hint, "工作单位");
        aq.find(R.id.user_post).text(userInfo.get("post")).tag(R.id.max, 250).tag(R.id.max_hint, "职务");
        aq.find(R.id.user_mobile).text(userInfo.get("mobile")).tag(R.id.max, 20).tag(R.id.max_hint, "手机");
        aq.find(R.id.user_unitTel).text(userInfo.get("unittel")).tag(R.id.max, 50).tag(R.id.max_hint, "单位电话");
        aq.find(R.id.user_mailaddress).text(userInfo.get("nativeplace")).tag(R.id.max, 100).tag(R.id.max_hint, "籍贯");
    }

    @Override
    protected void onRightButtonClicked() {
        String workUnit = user_workUnit.getText().toString();
        String post = user_post.getText().toString();
        String mobile = user_mobile.getText().toString();
        String unitTel = user_unitTel.getText().toString();
        // The native-place value comes from the field named user_mailaddress, matching how it was
        // filled.
        String nativePlace = user_mailaddress.getText().toString();
        // Stops at the first empty field and shows that field's hint.
        if(StringUtils.isEmpty(workUnit)){
            showToast(user_workUnit.getHint());
        } else if(StringUtils.isEmpty(post)){
            showToast(user_post.getHint());
        } else if(StringUtils.isEmpty(mobile)){
            showToast(user_mobile.getHint());
        } else if(StringUtils.isEmpty(unitTel)){
            showToast(user_unitTel.getHint());
        } else if(StringUtils.isEmpty(nativePlace)){
            showToast(user_mailaddress.getHint());
        } else {
            String msg = UIHelper.checkMaxLength(user_workUnit,
                    user_post,
                    user_mobile,
                    user_unitTel,
                    user_mailaddress);
            // A non-empty message means at least one field is over its limit, and that message is
            // shown instead of sending.
            if(!msg.isEmpty()){
                showToast(msg);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("workUnit", workUnit);
                map.put("post", post);
                map.put("mobile", mobile);
                map.put("unitTel", unitTel);
                map.put("nativePlace", nativePlace);
                // The name comes from the read-only TextView, so it is sent back unchanged.
                map.put("name", user_name.getText().toString());
                model.updateInfo(map);
            }
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        Map<String, Object> map = getMap(jo);
        boolean isSuccess = XmlParseUtils.isSuccess(map);
        // Every reply is treated as the update reply; there is no url check.
        if(!isSuccess){
            showToast("保存失败,请重试");
        } else {
            showAlert("保存成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The result is set only when the alert is confirmed, just before the screen
                    // closes, so the caller's request-111 branch reloads the profile.
                    setResult(RESULT_OK);
                    activityManager.finishActivity();
                }
            });
        }
    }
}

/*
 * Lets the logged-in user change their password. Three masked fields, each with a show/hide
 * checkbox, are checked locally first. The new password is then MD5-hashed and sent through
 * UserModel, and the reply comes back to OnMessageResponse because the activity registers itself
 * as the model's listener. Validation errors appear in an inline message view, while the server
 * result is shown in an alert. On success the plain new password replaces the stored one and the
 * remember-me flag is cleared before the screen closes.
 */
package com.michael.cpccqj.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.config.PreferencesUtils;
import com.michael.cpccqj.model.UserModel;
import com.michael.cpccqj.util.MD5;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_user_pwdupdate)
public class UserPwdUpdateActivity extends _Activity implements
        BusinessResponse {

    @ViewById
    EditText passwordView;
    @ViewById
    EditText passwordNewView;
    @ViewById
    EditText passwordConfirmView;

    @ViewById
    TextView messageView;

    @ViewById
    CheckBox chkPwd, chkNewPwd, chkConfirmPwd;

    private UserModel model;

    @AfterViews
    void onAfterViews() {

        UIHelper.setTooglePwdVisible(chkPwd, passwordView);
        UIHelper.setTooglePwdVisible(chkNewPwd, passwordNewView);
        UIHelper.setTooglePwdVisible(chkConfirmPwd, passwordConfirmView);

        // The message view stays hidden until the first validation failure, and nothing in this
        // class hides it again.
        messageView.setVisibility(View.GONE);

        // The model must exist and carry this listener before btnSubmit can call updatePwd, so
        // both are set up right after view injection.
        model = new UserModel(this);
        model.addResponseListener(this);

    }

    @Click
    void btnSubmit() {
        String password = passwordView.getText().toString();
        String passwordNew = passwordNewView.getText().toString();
        String passwordConfirm = passwordConfirmView.getText().toString();

        AppContext.getLoginUser();
        String savedPassword = PreferencesUtils.getPassword(this);

        // Checks run in a fixed order and stop at the first failure: empty fields (reported by
        // their hints), then a mismatch between the new and confirm fields, then the old password
        // against the saved one, and last the no-change case, which uses a toast instead of the
        // inline message. For example, old "a", new "b" and confirm "c" show the mismatch error
        // without the saved password ever being compared.
        if (StringUtils.isEmpty(password)) {
            setError(passwordView.getHint());
        } else if (StringUtils.isEmpty(passwordNew)) {
            setError(passwordNewView.getHint());
        } else if (StringUtils.isEmpty(passwordConfirm)) {
            setError(passwordConfirmView.getHint());
        } else if (!passwordNew.equals(passwordConfirm)) {
            setError("新密码和确认密码不一致");
        } else if (!savedPassword.equals(password)) {
            setError("原密码输入错误");
        } else if (password.equals(passwordNew)) {
            showToast("新密码与原密码一致，不能修改");
        } else {
            UIHelper.hideSoftInputFromWindow(this);
            // Only the hash of the new password is passed to the model; the old password is
            // checked locally above and never sent.
            String pwd = MD5.getInstance().getMD5(passwordNew);
            String userid = AppContext.getLoginUser().getId();
            model.updatePwd(userid, pwd);
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        Map<String, Object> result = getMap(jo);

        if (!XmlParseUtils.isSuccess(result)) {
            showAlert("操作失败");
        } else {
            // The field is read again here rather than carried over from btnSubmit, so the stored
            // value is whatever the field holds when the reply arrives.
            String pwd = passwordNewView.getText().toString();
            PreferencesUtils.setPwd(this, pwd);
            // The screen closes only after the user dismisses this alert.
            showAlert("密码修改成功，登录时请重新输入密码",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onSuccess();
                        }
                    });
        }
    }

    private void onSuccess() {
        // Turning remember-me off matches the alert's promise that the password must be entered
        // again at the next login.
        PreferencesUtils.setRememberMe(this, false);
        activityManager.finishActivity();
    }

    private void setError(CharSequence msg) {
        messageView.setText(msg);
        messageView.setVisibility(View.VISIBLE);
    }
}

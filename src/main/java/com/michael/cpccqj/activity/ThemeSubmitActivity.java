/*
 * Form for adding a new post to a topic: the title and content must both be filled, and then
 * addBBS is sent with the topic id from the intent. On success the result is set to RESULT_OK so
 * the calling screen reloads its post list, and the screen closes when the alert is dismissed.
 */
package com.michael.cpccqj.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.ThemeModel;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_theme_submit)
public class ThemeSubmitActivity extends _Activity implements BusinessResponse {

    ThemeModel model;
    private String id;

    @ViewById
    EditText titleView;
    @ViewById
    EditText contentView;

    @AfterViews
    void onAfterViews() {
        id = getIntent().getStringExtra("id");
        // Shows the topic logo from the "url" extra.
        aq.find(R.id.logoView).image(getIntent().getStringExtra("url"));
        model = new ThemeModel(this);
        model.addResponseListener(this);
    }

    @Override
    protected void onRightButtonClicked() {
        String title = titleView.getText().toString();
        String content = contentView.getText().toString();
        // The title is checked before the content, and the first empty field's hint is shown as
        // the toast.
        if (StringUtils.isEmpty(title)) {
            showToast(titleView.getHint());
        } else if (StringUtils.isEmpty(content)) {
            showToast(contentView.getHint());
        } else {
            // The keyboard is hidden before the request so it does not cover the result alert.
            UIHelper.hideSoftInputFromWindow(contentView);
            model.addBBS(title, content, id);
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        Map<String, Object> map = getMap(jo);
        boolean isSuccess = XmlParseUtils.isSuccess(map);
        // Every reply is treated as the addBBS reply; there is no url check.
        if (isSuccess) {
            setResult(RESULT_OK);
            showAlert("提交成功！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activityManager.finishActivity();
                }
            });
        } else {
            showToast("操作失败，请重试");
        }
    }

}

/*
 * Shows the detail of a notice, activity, dynamic or file item and, for category 1, lets the user
 * sign up. The intent category picks one of three NewsModel requests. OnMessageResponse matches
 * the reply url and fills the title, date and content views from the first body row. For category
 * 1, the notice row also sets the time flags and the state of signView. A tap on signView either
 * explains the status or opens a confirm dialog whose OK button sends model.sign, and that result
 * returns through the NOTICE_SIGN branch.
 */
package com.michael.cpccqj.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.view.OptionWindow;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_notice_detail)
public class NoticeDetailActivity extends _Activity implements BusinessResponse, View.OnClickListener {

    @ViewById
    TextView titleView, dateView, signView, contentView;
    NewsModel model;
    /**
     * Until a category-1 notice replaces them, these defaults mean sign-up has already begun and
     * has ended.
     */
    private String id, isoverendtime = "1", isbeforebegintime = "0";
    private int category;
    /**
     * Row from the last notice detail; showDialog reads it, so the dialog needs a notice response
     * first.
     */
    Map<String, String> notice;

    @AfterViews
    void onAfterViews() {
        // Hidden until a category-1 notice response decides whether and how to show it.
        signView.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        model = new NewsModel(this);
        model.addResponseListener(this);
        id = bundle.getString("id");
        category = bundle.getInt("category", 0);

        setActionBarTitle(bundle.getString("title"));

        // Category 2 requests a dynamic, category 4 a file, and every other value a notice detail.
        if (category == 2)//动态
            model.getDynamicDetail(id);
        else if (category == 4)//资料
            model.getFileDetail(id, true);
        else
            model.getNoticeDetail(id, true);//活动，通知

        // Applies font option 1 at start, so all four text views begin at the sizes OptionWindow
        // gives for that option.
        onOptionSelected(1);
    }

    @Override
    protected void onRightButtonClicked() {
        optionWindow.showFont(aq.find(R.id.actionbar_btnright).getView());
    }

    @Override
    public void onOptionSelected(int position) {
        titleView.setTextSize(OptionWindow.getTitleSize(position));
        dateView.setTextSize(OptionWindow.getContentSize(position));
        signView.setTextSize(OptionWindow.getContentSize(position));
        contentView.setTextSize(OptionWindow.getContentSize(position));
    }

    @Override
    public void onClick(View view) {
        // The label text doubles as state: 您已报名 only explains, and 我要报名 opens the dialog unless
        // isbeforebegintime is 1.
        if (view.getId() == R.id.signView) {
            String txt = signView.getText().toString();
            if (txt.equalsIgnoreCase("您已报名")) {
                showAlert("报名已成功，如需请假，请拨打通知中的联系电话。");
            } else if (txt.equalsIgnoreCase("我要报名")) {
                if (isbeforebegintime.equalsIgnoreCase("1"))
                    showAlert("未开始报名，不能进行操作");
                else
                    showDialog();
            }
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

        Map<String, Object> result = getMap(jo);
        if (APIw.NOTICE_DETAIL.equalsIgnoreCase(url)) {
            List<Map<String, String>> array = XmlParseUtils.getBody(result);
            if (array.size() > 0) {
                notice = array.get(0);
                titleView.setText(format2Html(notice.get("title")));
                dateView.setText("发布时间：" + notice.get("begintime"));
                contentView.setText(format2Html(notice.get("content")));
            }

            // This also runs when the body is empty, as long as an earlier response has set
            // notice.
            if (category == 1 && notice != null) {
                isoverendtime = notice.get("isoverendtime");
                isbeforebegintime = notice.get("isbeforebegintime");
                String registration = notice.get("registration");

                dateView.setText("活动报名时间：" + notice.get("begintime") + "到" + notice.get("endtime"));
                dateView.setTextColor(Color.RED);
                signView.setVisibility(View.VISIBLE);
                // Sign-up opens only when isoverendtime is 0 and registration is 我要报名; 已报名 shows
                // 您已报名 whatever the times are.
                if (isoverendtime.equalsIgnoreCase("0") && "我要报名".equalsIgnoreCase(registration)) {
                    signView.setText("我要报名");
                    UIHelper.setUnderline(signView);
                    signView.setOnClickListener(this);
                } else if ("已报名".equalsIgnoreCase(registration)) {
                    signView.setText("您已报名");
                    signView.setOnClickListener(this);
                } else {
                    // A missing or empty value hides the control, and any other value shows a
                    // grey label with no listener.
                    if (registration == null || registration.isEmpty()) {
                        signView.setVisibility(View.GONE);
                    } else {
                        signView.setText("我要报名");
                        signView.setTextColor(Color.GRAY);
                    }
                }
            }

        } else if (API.NOTICE_SIGN.equalsIgnoreCase(url)) {//报名
            // On success the label becomes 您已报名 without underline, so later taps take the
            // already-signed branch in onClick.
            boolean success = XmlParseUtils.isSuccess(result);
            if (success) {
                showAlert("报名成功");
                UIHelper.clearUnderline(signView);
                signView.setText("您已报名");
            } else {
                showAlert("报名失败！");
            }
        } else if (API.DYNAMIC_DETAIL.equalsIgnoreCase(url)) {

            List<Map<String, String>> array = XmlParseUtils.getBody(result);
            if (array.size() > 0) {
                Map<String, String> map = array.get(0);
                titleView.setText(format2Html(map.get("title")));
                // Author, source and publish time are joined with two spaces between each.
                dateView.setText(map.get("author") + "  "
                        + map.get("source") + "  "
                        + map.get("publishtime"));
                contentView.setText(format2Html(map.get("content")));
            }
        } else if (API.FILE_DETAIL.equalsIgnoreCase(url)) {
            List<Map<String, String>> array = XmlParseUtils.getBody(result);
            if (array.size() > 0) {
                Map<String, String> map = array.get(0);
                titleView.setText(format2Html(map.get("bt")));
                dateView.setText(map.get("fbsj"));
                contentView.setText(format2Html(map.get("zw")));
            }
        } else if (APIw.FILE_DETAIL_QH.equalsIgnoreCase(url)) {
            List<Map<String, String>> array = XmlParseUtils.getBody(result);
            if (array.size() > 0) {
                Map<String, String> map = array.get(0);
                titleView.setText(format2Html(map.get("bt")));
                dateView.setText(map.get("fbsj"));
                contentView.setText(format2Html(map.get("zw")));
            }
        }
    }

    private AlertDialog signupDialog;
    private TextView noticeNameView, noticeTimeView;
    private TextView noticeTitleView, noticeMsgView;

    //显示报名确认对话框
    private void showDialog() {
        // Builds a new non-cancelable dialog on each call, so only its cancel and ok buttons close
        // it; the time is filled in but hidden.
        View view = UIHelper.inflater(this, R.layout.window_notice_sinup);
        noticeNameView = (TextView) view.findViewById(R.id.notice_name);
        noticeTimeView = (TextView) view.findViewById(R.id.notice_time);
        noticeTitleView = (TextView) view.findViewById(R.id.notice_title);
        noticeMsgView = (TextView) view.findViewById(R.id.notice_msg);

        view.findViewById(R.id.cancel).setOnClickListener(dialogListener);
        view.findViewById(R.id.ok).setOnClickListener(dialogListener);

        signupDialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();

        noticeNameView.setText(format2Html(notice.get("title")));
        noticeTimeView.setText(notice.get("begintime"));
        noticeTimeView.setVisibility(View.GONE);

        signupDialog.show();
    }

    /**
     * OK dismisses the dialog, then sends sign with the notice id and 1; cancel only dismisses.
     */
    private View.OnClickListener dialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.cancel:
                    signupDialog.dismiss();
                    break;
                case R.id.ok:
                    signupDialog.dismiss();
                    model.sign(id, 1);
                    break;
            }
        }
    };


}

/*
 * Shows one message in full. After the views are bound, it reads the id, title and category from
 * the launching intent, registers itself as the listener of a NewsModel and asks it for the
 * detail. The response callback then fills the title, date and content views from the first row of
 * the parsed body.
 */
package com.michael.cpccqj.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.protocol.APIw;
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

@EActivity(R.layout.activity_message_detail)
public class MessageDetailActivity extends _Activity implements BusinessResponse {

    @ViewById
    TextView titleView, dateView, signView, contentView;

    NewsModel model;

    Map<String, String> notice;
    private String id, title;
    private int category;

    @AfterViews
    void onAfterViews() {
        UIHelper.setUnderline(signView);
        Bundle bundle = getIntent().getExtras();
        model = new NewsModel(this);
        model.addResponseListener(this);
        id = bundle.getString("id");
        title = bundle.getString("title");
        category = bundle.getInt("category");

        setActionBarTitle(title);
        _loadData();
    }


    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

        Map<String, Object> result = getMap(jo);
        List<Map<String, String>> array = XmlParseUtils.getBody(result);

        if (APIw.NEWS_MESSAGE_DETAIL.equalsIgnoreCase(url)) {
            // An empty body leaves the views as they were laid out.
            if (array.size() != 0) {
                notice = array.get(0);
                titleView.setText(format2Html(notice.get("bt")));
                String dateStr = notice.get("fssj");

                // Category 1 takes the date from fbsj instead of fssj and shows filename as plain
                // text; every other category renders nr as HTML below.
                if (category == 1) {
                    dateStr = notice.get("fbsj");
                    contentView.setText(notice.get("filename"));
                }
                // Keeps the first ten characters, so a value shaped like yyyy-MM-dd HH:mm shows
                // only its yyyy-MM-dd part.
                dateView.setText("发布时间：" + dateStr.substring(0, 10));
                if (category != 1)
                    contentView.setText(format2Html(notice.get("nr")));
            }
        }
    }

    private void _loadData() {
        model.getMessageDetail(id);
    }

}

/*
 * Shows one meeting notice, file-implementation item or dynamic-feedback item, chosen by the
 * "category" extra, and loads its detail through NewsModel with this activity as the response
 * listener. onAfterViews picks the request by category. OnMessageResponse tells replies apart by
 * request URL: for categories 0 and 4 it fills the title and date views and loads the returned
 * HTML text into the WebView, and for the others it has the WebView fetch the returned page
 * address. Only the dynamic branch calls setBtnInvisible(false) and configureWebView. The font
 * option chosen from that button resizes the title and date text.
 */
package com.michael.cpccqj.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.view.OptionWindow;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_notice_detail2)
public class NoticeDetailWebViewActivity extends _Activity implements
		BusinessResponse {

	/**
	 * Created in onAfterViews; its replies come back through OnMessageResponse because this
	 * activity registers itself as the listener.
	 */
	NewsModel model;
	@ViewById
	WebView webview;
	@ViewById
	TextView titleView, dateView;
	@ViewById
	LinearLayout lin_title;

	/** 0：会议公告 4：文件落实情况 其他：动态反馈 */
	private int category;

	@AfterViews
	void onAfterViews() {
		// Assumes the launching intent carries extras; getInt returns 0 when "category" is absent,
		// which selects the meeting-notice branch.
		Bundle bundle = getIntent().getExtras();
		model = new NewsModel(this);
		model.addResponseListener(this);
		String id = bundle.getString("id");
		setActionBarTitle(bundle.getString("title"));
		category = bundle.getInt("category");

		if (category == 4) {// 文件落实情况
			model.getFileDetail(id, true);
			lin_title.setVisibility(View.VISIBLE);
		} else if (category == 0) {// 会议公告
			lin_title.setVisibility(View.VISIBLE);
			model.getNoticeDetail(id, true);
		} else {// 动态反馈
			model.getDynamicDetail(id);
			// Only this branch adjusts the button and the WebView settings, so the other
			// categories render with default WebView settings.
			setBtnInvisible(false);
			configureWebView();
		}
		// Applies font option 1 at start, so the title and date sizes are set before any content
		// arrives.
		onOptionSelected(1);
	}

	@Override
	protected void onRightButtonClicked() {
		// Anchors the font popup to the action bar's right button; the chosen option comes back
		// through onOptionSelected.
		optionWindow.showFont(aq.find(R.id.actionbar_btnright).getView());
	}

	@Override
	public void onOptionSelected(int which) {
		// Only the title and date text are resized; content inside the WebView keeps its own
		// scale.
		titleView.setTextSize(OptionWindow.getTitleSize(which));
		dateView.setTextSize(OptionWindow.getContentSize(which));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// URLs are matched case-insensitively, a reply matching none of the three constants is
		// ignored, and an empty body list leaves the screen unchanged.
		Map<String, Object> result = getMap(jo);
		// 动态详情
		if (APIw.DYNAMIC_DETAIL.equalsIgnoreCase(url)) {
			List<Map<String, String>> data = XmlParseUtils.getBody(result);
			if (data.size() > 0) {
				Map<String, String> map = data.get(0);
				// The dynamic detail's first row carries a page address under "url", which the
				// WebView fetches, rather than inline HTML.
				webview.loadUrl(map.get("url"));
			}
		} else if (APIw.FILE_DETAIL_QH.equalsIgnoreCase(url)) {// 文件落实情况的详情
			List<Map<String, String>> data = XmlParseUtils.getBody(result);
			if (data.size() > 0) {
				Map<String, String> map = data.get(0);
				// File details use the keys bt, fbsj and zw for title, publish time and HTML body.
				titleView.setText(format2Html(map.get("bt")));
				dateView.setText("发布时间：" + map.get("fbsj"));
				webview.loadDataWithBaseURL("", map.get("zw"), "text/html",
						"utf-8", "");
			}
		} else if (APIw.NOTICE_DETAIL.equalsIgnoreCase(url)) {// 会议公告的详情
			List<Map<String, String>> data = XmlParseUtils.getBody(result);
			if (data.size() > 0) {
				Map<String, String> map = data.get(0);
				// Meeting notices use title, begintime and content for the same three parts.
				titleView.setText(format2Html(map.get("title")));
				dateView.setText("发布时间：" + map.get("begintime"));
				webview.loadDataWithBaseURL("", map.get("content"), "text/html",
						"utf-8", "");
			}
		} 

	}

	/** 配置WebView属性 */
	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView() {
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(false);// 关闭内置缩放控件
		settings.setDisplayZoomControls(false);// 隐藏webView缩放按钮
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应内容大小
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);// 保存表单数据
		settings.setJavaScriptEnabled(true);// 设置支持JavaScript脚本
		settings.setDefaultTextEncodingName("UTF-8");

		// With the scale rule in the comment, 200 starts the content at twice its original size.
		webview.setInitialScale(200);// 控制webView页面内容显示的缩放大小(100表示不缩放，120表示比原始大小放大20%)
		// The anonymous client overrides nothing, so every callback keeps WebChromeClient's
		// default behaviour.
		webview.setWebChromeClient(new WebChromeClient() {

		});
	}
}

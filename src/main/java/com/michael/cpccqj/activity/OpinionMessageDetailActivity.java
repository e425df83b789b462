/*
 * Shows one message detail, identified by the "id" extra, in a WebView. onAfterViews configures
 * the WebView before asking OpinionModel for the detail. OnMessageResponse takes the text between
 * the nr tags from the reply's "result" string and wraps it in a minimal HTML page built by
 * getHtml.
 */
package com.michael.cpccqj.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.OpinionModel;
import com.michael.framework.BusinessResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity__webview)
public class OpinionMessageDetailActivity extends _Activity implements BusinessResponse {
	
	OpinionModel model;
	@ViewById
	WebView webview;

	@AfterViews
	void onAfterViews() {
		model = new OpinionModel(this);
		model.addResponseListener(this);
		setActionBarTitle(getIntent().getStringExtra("title"));
		init();
		String id = getIntent().getStringExtra("id");
		model.getMessageDetail(id);
	}

	private void init() {
		// Wide viewport with overview mode lets the viewport meta tag from getHtml size the page
		// to the device width.
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(false);	// 关闭内置缩放控件
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDisplayZoomControls(false);	// 隐藏webView缩放按钮
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		// Software rendering together with a background colour of 0, which is fully transparent,
		// lets the layout behind the WebView show through the page.
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 使用软件渲染
		webview.setBackgroundColor(0);// 背景透明
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Without <nr> or </nr> the page is left empty. The cut starts at <nr>, so the opening tag
		// stays in the body and the closing tag is dropped.
		String xml = jo.optString("result");
		int start = xml.indexOf("<nr>");
		int end = xml.indexOf("</nr>");
		// Example: for "<a><nr>text</nr></a>", start is 3 and end is 11, so body is "<nr>text".
		String body = start < 0 || end < 0 ? "" : xml.substring(start, end);
		// The charset and viewport come from the head written by getHtml.
		webview.loadDataWithBaseURL(null, getHtml(body), "text/html", "utf-8", null);
	}
	
	private String getHtml(String body){
		StringBuilder builder = new StringBuilder();
		builder.append("<!DOCTYPE html>");
		builder.append("<html>");
		builder.append("<head>");
		builder.append(" <title></title>");
		builder.append("<meta charset=\"utf-8\" content=\"text/html;\" />");
		// Fixes the scale at 1.0 with user zoom off, so the page is laid out at the device width.
		builder.append(" <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no,target-density=device-dpi\" />");
		builder.append("</head>");
		builder.append(" <body>");
		builder.append(body);
		builder.append("</body>");
		builder.append("</html>");
		return builder.toString();
	}

}

/*
 * Room introduction page for one person. GZSModel fetches it by the person's user id, and the
 * reply's raw "result" string is sliced at the room_introduction tags. The slice is wrapped in a
 * minimal HTML page and shown in a WebView.
 */
package com.michael.cpccqj.activity;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.GZSModel;
import com.michael.cpccqj.protocol.GZSPersonInfo;
import com.michael.framework.BusinessResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity__webview)
public class GZSRoomIntroduceActivity extends _Activity implements BusinessResponse {
	@Extra
	protected GZSPersonInfo gzsPersonInfo;

	@ViewById(R.id.webview)
	protected WebView webview;

	@AfterViews
	void onAfterViews() {
		setActionBarTitle("本室介绍");

		init();
		GZSModel gzsModel = new GZSModel(this);
		gzsModel.addResponseListener(this);
		// gzsPersonInfo must come as an extra, since its user id keys the request.
		gzsModel.getRoomIntroduce(gzsPersonInfo.getUserid());
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		String xml = jo.optString("result");
		// The slice runs from the start of the opening tag to the closing tag, so the opening tag
		// ends up inside the body. Without either tag the page is left empty.
		int start = xml.indexOf("<room_introduction>");
		int end = xml.indexOf("</room_introduction>");
		String body = start < 0 || end < 0 ? "" : xml.substring(start, end);
		webview.loadDataWithBaseURL(null, getHtml(body), "text/html", "utf-8", null);
	}

	/**
	 * Same WebView setup as the news detail page: zoom controls off, UTF-8 as the default
	 * encoding, and the page fitted to a wide viewport.
	 */
	private void init() {
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDisplayZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webview.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * A minimal document with a device-width, non-scalable viewport around the body fragment.
	 */
	private String getHtml(String body) {
		return "<!DOCTYPE html><html><head> <title></title><meta charset=\"utf-8\" content=\"text/html;\" /> <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no,target-density=device-dpi\" /></head> <body>"
				+ body + "</body></html>";
	}
}

/*
 * Detail page for one news item. GZSModel fetches the item, and the reply's raw XML string under
 * "result" is cut apart by tag name instead of being parsed. The "content" part is wrapped in a
 * minimal HTML page for the WebView, while "title" and "createtime" fill the header text views.
 */
package com.michael.cpccqj.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.GZSModel;
import com.michael.cpccqj.protocol.GZSNewsInfo;
import com.michael.cpccqj.protocol.GZSPersonModuleInfo;
import com.michael.framework.BusinessResponse;
import com.michael.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_notice_detail2)
public class GZSNewsDetailActivity extends _Activity implements BusinessResponse {
	@Extra
	protected GZSNewsInfo gzsNewsInfo;
	@Extra
	protected GZSPersonModuleInfo gzsPersonModuleInfo;
	@ViewById
	protected WebView webview;
	@ViewById
	protected TextView titleView;
	@ViewById
	protected TextView dateView;

	@AfterViews
	void onAfterViews() {
		// The module name becomes the action bar title, and the right action bar button is hidden.
		setActionBarTitle(gzsPersonModuleInfo.getName());
		View view = findViewById(R.id.actionbar_btnright);
		view.setVisibility(View.GONE);

		init();
		GZSModel gzsModel = new GZSModel(this);
		gzsModel.addResponseListener(this);
		gzsModel.getPersonModuleNewsDetail(gzsNewsInfo);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		String xml = jo.optString("result");
		// A reply without a body tag counts as empty, and only a toast is shown.
		if (xml.contains("<body>")) {
			String body = getTagContent(xml, "content");
			webview.loadDataWithBaseURL(null, getHtml(body), "text/html", "utf-8", null);

			String title = getTagContent(xml, "title");
			String createDate = getTagContent(xml, "createtime");
			if (!TextUtils.isEmpty(createDate)) {
				Date date = DateUtils.stringToDateTime(createDate);
				Calendar calendar = Calendar.getInstance();
				// An unparsable date leaves the calendar at the current time, so today's date is
				// shown instead.
				if (date != null) {
					calendar.setTime(date);
				}
				// Calendar months count from zero, hence the +1; fields are not zero-padded, so
				// month index 2 prints as 3.
				createDate = String.format("发布时间：%d-%d-%d", calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
			}
			titleView.setText(title);
			dateView.setText(createDate);
		} else {
			showToast("接口无数据返回");
		}
	}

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
	 * The viewport meta fits the page to the device width and turns off user scaling.
	 */
	private String getHtml(String body) {
		return "<!DOCTYPE html><html><head> <title></title><meta charset=\"utf-8\" content=\"text/html;\" /> <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no,target-density=device-dpi\" /></head> <body>"
				+ body + "</body></html>";
	}

	/**
	 * Returns the text between the first opening tag and the first closing tag. The start skips
	 * the tag length plus its two angle brackets, e.g. "title" skips the 7 characters of
	 * "<title>". A missing closing tag, or bounds that come out reversed, throws inside substring;
	 * the exception is logged and an empty string is returned.
	 */
	public String getTagContent(String xml, String tag) {
		String result = "";
		int start = xml.indexOf("<" + tag + ">") + tag.length() + 2;
		int end = xml.indexOf("</" + tag + ">");
		try {
			result = xml.substring(start, end);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

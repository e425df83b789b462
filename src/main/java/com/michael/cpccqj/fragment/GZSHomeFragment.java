/*
 * Shows a person's home tab: an introduction rendered in a WebView and a grid of that person's
 * modules, each of which opens a news list. After view injection the WebView is configured, then
 * two requests for the user id in gzsPersonInfo go out on one GZSModel, with this fragment as
 * listener. Both replies come back through OnMessageResponse, which tells them apart by URL, and
 * neither handler depends on the other. gzsPersonInfo is a fragment argument and must be supplied,
 * since both requests read its user id.
 */
package com.michael.cpccqj.fragment;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.GZSIndexActivity_;
import com.michael.cpccqj.activity.GZSNewsListActivity_;
import com.michael.cpccqj.adapter.GZSPersonModuleGridAdapter;
import com.michael.cpccqj.model.GZSModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.GZSPersonInfo;
import com.michael.cpccqj.protocol.GZSPersonModuleInfo;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class GZSHomeFragment extends _Fragment implements BusinessResponse {

	protected GZSIndexActivity_ ctx;

	protected GZSModel gzsModel;

	@FragmentArg
	protected GZSPersonInfo gzsPersonInfo;

	@ViewById(R.id.tv_Title)
	protected TextView tv_Title;

	@ViewById(R.id.tv_More)
	protected TextView tv_More;

	@ViewById(R.id.webview)
	protected WebView webview;

	@ViewById(R.id.gv_Module)
	protected GridView gv_Module;

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_gzs_home;
	}

	@Override
	public int getContainerViewId() {
		return R.id.container_tab_home;
	}

	@Override
	public String getFragmentTag() {
		return "home";
	}

	@AfterViews
	void calledAfterViewInjection() {
		// The cast requires the host activity to be the generated GZSIndexActivity_.
		ctx = (GZSIndexActivity_) getActivity();
		tv_More.setVisibility(View.GONE);

		// 初始化WebView环境
		init();

		// 各种初始化加载
		gzsModel = new GZSModel(ctx);
		gzsModel.addResponseListener(this);

		// Both requests are sent back to back; the replies are routed by URL in OnMessageResponse.
		gzsModel.getPersonIntroduce(gzsPersonInfo.getUserid());
		gzsModel.getPersonModuleList(gzsPersonInfo.getUserid());
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// URLs are compared case-insensitively against the API constants, and a reply for any
		// other URL is ignored.
		if (API.GZS_PERSON_INTRODUCE.equalsIgnoreCase(url)) {
			// optString yields "" when "result" is absent, and that case falls into the empty-body
			// branch below.
			String xml = jo.optString("result");
			int start = xml.indexOf("<user_introduction>");
			int end = xml.indexOf("</user_introduction>");
			// The slice starts at the opening tag itself and stops just before the closing tag.
			// Without either tag the page is left empty.
			String body = start < 0 || end < 0 ? "" : xml.substring(start, end);
			// Loaded with a null base URL as UTF-8 text/html, so the markup from getHtml is
			// rendered as given.
			webview.loadDataWithBaseURL(null, getHtml(body), "text/html",
					"utf-8", null);
		} else if (API.GZS_PERSON_MODULE_LIST.equalsIgnoreCase(url)) {
			// Each parsed row becomes a GZSPersonModuleInfo, and the grid adapter is replaced
			// wholesale, so a repeated reply shows only the latest list.
			Map<String, Object> dataMap = getMap(jo);
			List<Map<String, String>> list = XmlParseUtils.getBody(dataMap);

			List<GZSPersonModuleInfo> dataList = new ArrayList<GZSPersonModuleInfo>();
			for (Map<String, String> map : list) {
				GZSPersonModuleInfo data = new GZSPersonModuleInfo();
				data.setId(map.get("id"));
				data.setModeltype(map.get("modeltype"));
				data.setAppdesc(map.get("appdesc"));
				data.setAppimg(map.get("appimg"));
				data.setName(map.get("name"));
				dataList.add(data);
			}

			GZSPersonModuleGridAdapter adapter = new GZSPersonModuleGridAdapter(
					getActivity(), dataList);
			gv_Module.setAdapter(adapter);
		}
	}

	/**
	 * getItemAtPosition returns the GZSPersonModuleInfo built in OnMessageResponse for the tapped
	 * cell; unlike the pull-to-refresh list, no header offset applies here.
	 */
	@ItemClick(R.id.gv_Module)
	protected void onItemClickByGv_Module(int position) {
		GZSPersonModuleInfo moduleInfo = (GZSPersonModuleInfo) gv_Module
				.getItemAtPosition(position);
		GZSNewsListActivity_.intent(GZSHomeFragment.this)
				.gzsPersonModuleInfo(moduleInfo).start();
	}

	/**
	 * Turns off zoom controls and uses a wide viewport with overview mode, so the page is laid out
	 * at the width the viewport meta in getHtml asks for. Software layering and a background color
	 * of 0, which is fully transparent, let the fragment's own background show through.
	 */
	private void init() {
		WebSettings mWebSettings = webview.getSettings();
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		mWebSettings.setDisplayZoomControls(false);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setUseWideViewPort(true);
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webview.setBackgroundColor(0);
	}

	/**
	 * Wraps the fragment in a minimal HTML page whose viewport meta fixes the scale at 1.0 and
	 * disables user zoom; body is inserted as is, without escaping.
	 */
	private String getHtml(String body) {
		return "<!DOCTYPE html><html><head>"
				+ " <title></title><meta charset=\"utf-8\" content=\"text/html;\" />"
				+ " <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no,target-density=device-dpi\" />"
				+ "</head> <body>" + body + "</body></html>";
	}
}

/*
 * Loads the url extra in a WebView with JavaScript on; the plain WebViewClient keeps link taps
 * inside this view instead of handing them to another app.
 */
package com.michael.cpccqj.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.michael.cpccqj.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows a web page: the "title" extra in the title bar and the page at the "url" extra.
 */
@EActivity(R.layout.activity__webview)
public class WebViewActivity extends _Activity {
	@Extra
	String title;

	@Extra
	String url;

	@ViewById
	WebView webview;

	@AfterViews
	void onAfterViews() {
		setActionBarTitle(title);
		setBtnInvisible(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(url);
	}
}

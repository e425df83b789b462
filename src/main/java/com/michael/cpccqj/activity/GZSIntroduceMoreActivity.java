/*
 * Shows a title and content received as intent extras, as sent by the introduction screen's "more"
 * link, with no further loading.
 */
package com.michael.cpccqj.activity;

import android.widget.TextView;

import com.michael.cpccqj.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_gzs_introduce_more)
public class GZSIntroduceMoreActivity extends _Activity {

	@Extra
	protected String title;
	@Extra
	protected String content;
	@ViewById(R.id.tv_Title)
	protected TextView tv_Title;
	@ViewById(R.id.tv_Content)
	protected TextView tv_Content;

	@AfterViews
	void onAfterViews() {
		tv_Title.setText(title);
		tv_Content.setText(content);
	}
}

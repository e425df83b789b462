/*
 * Introduction screen that asks GZSModel for two results, an introduction text and a list of
 * people, and handles both in one callback told apart by URL. The text is clipped to the lines
 * that fit its view, and a "more" link then opens the full text on another screen. Tapping a
 * person opens that person's tabbed home screen.
 */
package com.michael.cpccqj.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.adapter.GZSIntroduceGridPersonsAdapter;
import com.michael.cpccqj.model.GZSModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.GZSPersonInfo;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_gzs_introduce)
public class GZSIntroduceActivity extends _Activity implements BusinessResponse {
	@ViewById(R.id.tv_Title)
	protected TextView tv_Title;
	@ViewById(R.id.tv_Content)
	protected TextView tv_Content;
	@ViewById(R.id.tv_More)
	protected TextView tv_More;
	@ViewById(R.id.gv_Persons)
	protected GridView gv_Persons;

	/**
	 * Collects people across list responses; grid positions index into it.
	 */
	private List<GZSPersonInfo> data = new ArrayList<GZSPersonInfo>();

	@AfterViews
	void onAfterViews() {
		// Hidden until the introduction text arrives, and moreClick acts only while it is visible.
		tv_More.setVisibility(View.GONE);
		GZSModel model = new GZSModel(this);
		model.addResponseListener(this);
		model.getIntroduce();
		model.getIntroducePersonList();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Both responses are parsed into rows of string maps; for the introduction, the first row
		// carries "content".
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> items = XmlParseUtils.getBody(result);
		if (API.GZS_INTRODUCE.equalsIgnoreCase(url)) {
			String content = items.get(0).get("content");
			tv_Content.setText(content);
			ViewTreeObserver vto = tv_Content.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// After layout, the visible height divided by the line height gives the lines
					// that fit, e.g. 300 px / 40 px = 7 lines. The listener then removes itself,
					// so the clipping happens once.
					int maxLine = tv_Content.getHeight() / tv_Content.getLineHeight();
					tv_Content.setMaxLines(maxLine);
					tv_Content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
			tv_More.setVisibility(View.VISIBLE);
		} else if (API.GZS_INTRODUCE_PERSON_LIST.equalsIgnoreCase(url)) {
			for (Map<String, String> item : items) {
				GZSPersonInfo info = new GZSPersonInfo();
				info.setUserid(item.get("userid"));
				info.setName(item.get("name"));
				info.setPhoto(item.get("photo"));
				data.add(info);
			}
			GZSIntroduceGridPersonsAdapter adapter = new GZSIntroduceGridPersonsAdapter(this, data);
			gv_Persons.setAdapter(adapter);

			// With more than eight people, the grid is cut to the height of two rows. post()
			// defers this until the grid has laid out its children, so the first child's height
			// can be read.
			if (!data.isEmpty() && data.size() > 8) {
				gv_Persons.post(new Runnable() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						int itemH = gv_Persons.getChildAt(0).getHeight();
						int height = itemH * 2;
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, height);
						gv_Persons.setLayoutParams(params);
					}
				});
			}
		}
	}

	/**
	 * Sends the current title and the full text; setMaxLines only limits what is drawn, not what
	 * getText returns.
	 */
	@Click(R.id.tv_More)
	public void moreClick(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			String title = tv_Title.getText().toString();
			String content = tv_Content.getText().toString();
			GZSIntroduceMoreActivity_.intent(this).title(title).content(content).start();
		}
	}

	@ItemClick(R.id.gv_Persons)
	public void onItemClick(int position) {
		GZSPersonInfo gzsPersonInfo = data.get(position);
		GZSIndexActivity_.intent(this).gzsPersonInfo(gzsPersonInfo).start();
	}
}

/*
 * Consultation detail screen with three tabs in a ViewAnimator. Tab 0 shows the topic description,
 * tab 1 holds a form for submitting an opinion, and tab 2 lists the opinions already submitted.
 * Each radio button carries an "inited" flag through setInited/hasInited, so a tab asks IdeaModel
 * for its data only the first time it is shown. OnMessageResponse tells replies apart by URL: a
 * detail reply fills the description, an apply reply clears the form and resets the list tab's
 * flag, and any other reply rebuilds the list. The right button appears only on the form tab and
 * submits the form through onRightButtonClicked.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.IdeaModel;
import com.michael.cpccqj.protocol.API;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;
import com.michael.widget.GenericAdapter;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_idea_detail)
public class IdeaDetailActivity extends _Activity implements
		BusinessResponse, AdapterView.OnItemClickListener {

	private MyAdapter mAdapter;

	IdeaModel model;
	
	@ViewById
	ListView listview;

	@ViewById
	ViewAnimator animatorView;

	@ViewById
	EditText adviceTitle, adviceContent, contactWay;
	
	@ViewById
	TextView titleView, enddateView;

	private String adviceId;

	/*
	 * 页面初始化
	 */
	@AfterViews
	void onAfterViews() {
		model = new IdeaModel(this);
		model.addResponseListener(this);
		// The submit button stays hidden until the form tab is selected.
		setBtnInvisible(false);

		Intent intent=getIntent();
		titleView.setText(intent.getStringExtra("title"));
		enddateView.setText("截止日期："+intent.getStringExtra("enddate"));
		// The same id drives the detail, apply-list and submit requests.
		adviceId = getIntent().getStringExtra("id");
		
		aq.find(R.id.radio1).checked(true);
		// The form tab needs no server data, so it is flagged as loaded and never triggers a
		// request.
		setInited(aq.find(R.id.radio2).getView(), true);
		listview.setOnItemClickListener(this);
		
		// Title and remark get a limit of 500 and a label as view tags; adviceContent gets
		// neither.
		aq.find(R.id.adviceTitle).tag(R.id.max, 500).tag(R.id.max_hint, "标题");
		aq.find(R.id.contactWay).tag(R.id.max, 500).tag(R.id.max_hint, "备注");
	}
	
	/* 选项卡切换
	 */
	@CheckedChange({ R.id.radio1, R.id.radio2, R.id.radio3 })
	void onTabChanged(CompoundButton button, boolean isCheck) {
		// Unchecking also fires this callback, so only the newly checked button acts.
		if (!isCheck) {
			return;
		}
		// The tag text is both the ViewAnimator child index and the load selector: tag "2"
		// requests the apply list and shows the third child.
		int i = Integer.parseInt(button.getTag().toString());
		// The flag is set only when a reply arrives, so switching back before the reply comes in
		// sends the request again.
		if (!hasInited(button)) {
			// 初始化
			if (i == 0) {
				model.getDetail(adviceId);
			} else if (i == 2) {
				model.getApplyList(adviceId);
			}
		}
		//添加事件按钮
		if (i==1) {
			setBtnVisible(false);
		}else{
			setBtnInvisible(false);
		}
		// 切换页面
		animatorView.setDisplayedChild(i);
	}

	/*
	 * 点按之后方法的响应事件
	 */
	@Override
	protected void onRightButtonClicked() {
		String advicetitle = adviceTitle.getText().toString();
		String advicecontent = adviceContent.getText().toString();
		String contacttel = contactWay.getText().toString();
		// Title and content are required and the field's hint becomes the alert text; the remark
		// may be empty.
		if (StringUtils.isEmpty(advicetitle)) {
			showAlert(adviceTitle.getHint());
		} else if (StringUtils.isEmpty(advicecontent)) {
			showAlert(adviceContent.getHint());
		} else {
			// A non-empty message means a tagged field is over its limit, and submission stops.
			String msg=UIHelper.checkMaxLength(adviceTitle,contactWay);
			if (!msg.isEmpty()) {
				showToast(msg);
				return;
			}
			UIHelper.hideSoftInputFromWindow(adviceContent);
			model.apply(adviceId, advicetitle, advicecontent, contacttel);
		}
	}

	/* 
	 * AjaxCallBack回调函数
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = this.getMap(jo);
		List<Map<String, String>> list = XmlParseUtils.getBody(result);
		// URLs are compared case-insensitively; any URL other than detail or apply is treated as
		// the apply-list reply.
		if (url.equalsIgnoreCase(API.IDEA_DETAIL)) {
			if (list.size()>0) {
				// An empty body leaves the description unchanged, but the tab is still flagged as
				// loaded.
				aq.find(R.id.contentView).text(format2Html(list.get(0).get("describe")));
			}
			setInited(aq.find(R.id.radio1).getView(), true);
		} else if (url.equalsIgnoreCase(API.IDEA_APPLY)) {
			if (XmlParseUtils.isSuccess(result)) {
				// Clearing the list tab's flag makes it reload on its next selection, so the new
				// submission appears.
				setInited(findViewById(R.id.radio3), false);
				adviceTitle.setText("");
				adviceContent.setText("");
				contactWay.setText("");
				showAlert("提交成功！");
			}else{
				showToast("操作失败！");
			}
		} else {
			mAdapter = new MyAdapter(this, list);
			listview.setAdapter(mAdapter);
			setInited(aq.find(R.id.radio3).getView(), true);
		}
	}

	/*
	 * 列表点击事件响应
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The plain ListView has no header row, so position maps directly to the adapter row.
		Map<String, String> item = mAdapter.getItem(position);
		Intent intent = new Intent(this, IdeaApplyDetailActivity_.class);
		intent.putExtra("id", item.get("id"));
		startRightIn(intent);
	}

	private class MyAdapter extends GenericAdapter<Map<String, String>> {

		public MyAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = this.createListItemView(
						R.layout.item_single_date_n, parent);
			}
			Map<String, String> item = this.getItem(position);
			AQuery aq = new AQuery(convertView);
			aq.find(R.id.item_name).text(item.get("title"));
			// Shows characters 5 to 9 of applydate, so a yyyy-MM-dd value yields its MM-dd part;
			// the string must be at least 10 characters long.
			aq.find(R.id.item_date).text(item.get("applydate").subSequence(5, 10));
			// An isreview of "N" counts as approved outright. Otherwise an empty review means
			// pending, "N" means rejected, and any other value means approved.
			if (item.get("isreview").equalsIgnoreCase("N")) {
				aq.find(R.id.item_remark).text("审核通过").textColor(Color.parseColor("#8bba48"));
			}else{
				String review=item.get("review");
				if (review.isEmpty()) {
					aq.find(R.id.item_remark).text("未审核").textColor(Color.parseColor("#5bacfd"));
				}else if (review.equalsIgnoreCase("N")) {
					aq.find(R.id.item_remark).text("审核未通过").textColor(Color.RED);
				}else{
					aq.find(R.id.item_remark).text("审核通过").textColor(Color.parseColor("#8bba48"));
				}
			}
			return convertView;
		}

	}
}

/*
 * Shows one proposal across three tabs: the original text, the handling by each unit, and member
 * feedback. The proposal id comes from the "proposalId" intent extra. Each tab's data is requested
 * from ProposalModel by tab index: the first after setup has finished, the others when their page
 * is first selected. Replies come back to OnMessageResponse, which tells them apart by URL, marks
 * the matching tab as loaded and fills either the detail form or a list adapter. The hasInited and
 * setInited flags on each tab view are the shared state that stops repeat requests.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewpagerUtil;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;
import com.michael.widget.GenericAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity__viewpager_tabindicator)
public class ProposalDetailActivity extends _Activity implements BusinessResponse {
	@ViewById TabPageIndicator indicator;
	@ViewById ViewPager pager;
	ViewpagerUtil pagerUtil;

	ProposalModel model;

	/**
	 * Index i of this list is the view for tab i, and that index is what onInitView sends, so the
	 * order here must match the tab titles and the tab indexes used in OnMessageResponse.
	 */
	private ArrayList<View> tabViews;
	private View detailView1, detailView2, detailView3;
	//提案id
	private String proposalId;

	@AfterViews
	void onAfterViews() {
		proposalId = getIntent().getStringExtra("proposalId");
		model = new ProposalModel(this);
		model.addResponseListener(this);
		setActionBarTitle("提案详情");
		setBtnInvisible(false);

		List<String> tabs = new ArrayList<String>();
		tabs.add("提案原文");
		tabs.add("单位办理");
		tabs.add("委员反馈");

		tabViews = new ArrayList<View>();

		detailView1 = UIHelper.inflater(this, R.layout.activity_proposal_detail1);
		// The first tab's content stays hidden until its reply arrives, so the unfilled layout is
		// never shown.
		detailView1.findViewById(R.id.contentView).setVisibility(View.INVISIBLE);
		detailView2 = UIHelper.inflater(this,R.layout.include_listview);
		detailView3 = UIHelper.inflater(this,R.layout.include_listview);
		tabViews.add(detailView1);
		tabViews.add(detailView2);
		tabViews.add(detailView3);

		pagerUtil = new ViewpagerUtil(pager, indicator);
		pagerUtil.setup(tabs, tabViews, 2);
		indicator.setViewPager(pager);

		// Posting runs the first tab's request after this setup has finished on the UI thread,
		// rather than during it.
		pager.post(new Runnable() {
			@Override
			public void run() {
				onInitView(0);
			}
		});
		setListener();
	}

	private void onInitView(int position) {
		// Passes the tab index to the model; the reply is later routed by its URL rather than by
		// this index.
		model.proposalDetail(proposalId, position);
	}

	/**
	 * <b>function:</b> 设置tabIndicator的点击、PageView的滑动监听
	 */
	private void setListener() {
		//设置ViewPager切换监听器
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Only a tab whose view has not been flagged as loaded triggers a request, so
				// swiping back to a tab does not fetch it again.
				View view = tabViews.get(position);
				if (!hasInited(view))
					onInitView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	/**
	 * Renders one handling unit per row. Rows are recycled, so every field is rewritten on each
	 * call.
	 */
	private class UnitHandlingAdapter extends GenericAdapter<Map<String, String>>{
		public UnitHandlingAdapter(Context context, List<Map<String,String>> list){
			super(context, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = createListItemView(R.layout.item_proposal_detail2, parent);

			Map<String, String> item = getItem(position);
			AQuery aq = new AQuery(convertView);

			aq.find(R.id.shortname).text("承办单位："+item.get("shortname"));
			aq.find(R.id.transactstatus).text("办理状态："+item.get("transactstatus"));
			aq.find(R.id.acceptstatus).text("采纳情况："+item.get("acceptstatus"));
			aq.find(R.id.workablestatus).text("落实情况："+item.get("workablestatus"));
			aq.find(R.id.communicatetype).text("沟通方式："+item.get("communicatetype"));
			aq.find(R.id.transacttype).text("办理方式："+item.get("transacttype"));
			aq.find(R.id.text).text(format2Html(item.get("transacttext")));
			return convertView;
		}
	}

	/**
	 * Uses the same recycling pattern as UnitHandlingAdapter, but shows raw values with no label
	 * prefixes.
	 */
	private class FeedbackAdapter extends GenericAdapter<Map<String, String>> {
		public FeedbackAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = createListItemView(R.layout.item_proposal_detail3, parent);

			Map<String, String> item = getItem(position);
			AQuery aq = new AQuery(convertView);
			aq.find(R.id.proposerName).text(item.get("proposerid"));
			aq.find(R.id.attitudesfeedback).text(item.get("attitudesfeedback"));
			aq.find(R.id.resultfeedback).text(item.get("resultfeedback"));
			aq.find(R.id.feedbacktext).text(format2Html(item.get("feedbacktext")));

			return convertView;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> data = XmlParseUtils.getBody(result);
		// item is null when the body has no rows; only the first row is used for the detail tab.
		Map<String, String> item = null;
		if(data.size()>0){
			item = data.get(0);
		}
		if(APIw.PROPOSAL_DETAIL1.equals(url)){
			//item为空表示没有数据
			tabViews.get(0).findViewById(R.id.contentView).setVisibility(View.VISIBLE);
			// The tab is flagged as loaded before the empty check, so a tab with no data shows the
			// toast once and is not requested again when reselected.
			setInited(tabViews.get(0), true);
			if(item == null){
				UIHelper.showToast(this, R.string.error_data_null);
				return;
			}
			detail1(item);
		}else if(APIw.PROPOSAL_DETAIL2.equals(url)){
			setInited(tabViews.get(1), true);
			if(data.size() == 0){
				UIHelper.showToast(this, R.string.error_data_null);
				return;
			}
			// The root of the include_listview layout is used directly as the ListView.
			ListView listview = (ListView) tabViews.get(1);
			listview.setAdapter(new UnitHandlingAdapter(this, data));
		}else if(APIw.PROPOSAL_DETAIL3.equals(url)){
			setInited(tabViews.get(2), true);
			if(data.size() == 0){
				UIHelper.showToast(this, R.string.error_data_null);
				return;
			}
			ListView listview = (ListView) tabViews.get(2);
			listview.setAdapter(new FeedbackAdapter(this, data));
		}
	}

	private void detail1(Map<String, String>item){
		AQuery aq = new AQuery(detailView1);
		aq.find(R.id.summary).text(item.get("summary"));
		aq.find(R.id.lingxianname).text("领衔人："+item.get("leadername"));
		String period = item.get("periodsession");
		// Only "001" adds the livelihood suffix; "002" and any other value, including a missing
		// one, add the negative suffix.
		if ("001".equalsIgnoreCase(item.get("peopleslivelihood"))) {
			period += " 民生";
		} else if ("002".equalsIgnoreCase(item.get("peopleslivelihood"))) {
			period += " 不民生";
		} else {
			period += " 不民生";
		}
		aq.find(R.id.periodsession).text(period);
		aq.find(R.id.category).text("提案类别："+item.get("category"));
		aq.find(R.id.column).text("提案栏目："+item.get("column"));
		aq.find(R.id.number).text("提案号："+item.get("number"));
		aq.find(R.id.status).text("提案状态："+item.get("status"));
		
		aq.find(R.id.fuyiname).text("附议人："+item.get("secondername"));
		aq.find(R.id.zhubanname).text("主办单位："+item.get("hostunitname"));
		aq.find(R.id.huibanname).text("会办单位："+item.get("assistunitname"));
		
		// Only "0" means not public; any other value, null included, shows the record as public.
		if("0".equalsIgnoreCase(item.get("isopen"))){
			aq.find(R.id.sfhk).text("是否公开：不公开");
		} else {
			aq.find(R.id.sfhk).text("是否公开：公开");
		}

		aq.find(R.id.text).text(format2Html(item.get("text")));
	}
}

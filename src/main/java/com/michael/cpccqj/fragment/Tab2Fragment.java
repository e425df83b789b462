package com.michael.cpccqj.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.LvzhiCreditListActivity_;
import com.michael.cpccqj.activity.LvzhiListActivity_;
import com.michael.cpccqj.activity.LvzhiMyListActivity_;
import com.michael.cpccqj.activity.LvzhiQuanhuiActivity_;
import com.michael.cpccqj.activity.MessageListActivity_;
import com.michael.cpccqj.activity.OpinionListActivity_;
import com.michael.cpccqj.activity.OpinionMessageListActivity_;
import com.michael.cpccqj.activity.OpinionStatisticsActivity_;
import com.michael.cpccqj.activity.OpinionSubmitActivity_;
import com.michael.cpccqj.activity.ProposalListActivity_;
import com.michael.cpccqj.activity.ProposalStatisticsActivity_;
import com.michael.cpccqj.activity.ProposalSubmitActivity_;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.model.OpinionModel;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.cpccqj.view.PieChart;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab2Fragment extends _Fragment implements BusinessResponse,
		View.OnClickListener {
	AQuery aq;
	ProposalModel proposalModel;
	OpinionModel opinionModel;
	private ProgressDialog pd;
	PieChart chart1View;
	PieChart chart2View;
	LinearLayout column1View;
	LinearLayout column2View;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		aq = new AQuery(rootView);

		aq.find(R.id.tab2_ta_item1).clicked(this);
		aq.find(R.id.tab2_ta_item2).clicked(this);
		aq.find(R.id.tab2_ta_item3).clicked(this);
		aq.find(R.id.tab2_ta_item4).clicked(this);
		aq.find(R.id.tab2_ta_item5).clicked(this);

		aq.find(R.id.tab2_my_item1).clicked(this);
		aq.find(R.id.tab2_my_item2).clicked(this);
		aq.find(R.id.tab2_my_item3).clicked(this);
		aq.find(R.id.tab2_my_item4).clicked(this);

		aq.find(R.id.tab2_service).clicked(this);
		aq.find(R.id.tab2_lvzhi).clicked(this);
		aq.find(R.id.tab2_kaohe).clicked(this);
		
		chart1View = (PieChart) rootView.findViewById(R.id.tab2_chart1);
		chart2View = (PieChart) rootView.findViewById(R.id.tab2_chart2);
		column1View = (LinearLayout) rootView.findViewById(R.id.tab2_columns1);
		column2View = (LinearLayout) rootView.findViewById(R.id.tab2_columns2);
		chart1View.setOnClickListener(this);
		chart2View.setOnClickListener(this);
		proposalModel = new ProposalModel(getActivity());
		proposalModel.addResponseListener(this);
		opinionModel = new OpinionModel(getActivity());
		opinionModel.addResponseListener(this);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_tab2;
	}

	@Override
	public int getContainerViewId() {
		return R.id.container_tab2;
	}

	@Override
	public String getFragmentTag() {
		return "tab2";
	}

	@Override
	public void onInit() {
		if (!isInited()) {
			pd = new ProgressDialog(getActivity());
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("请稍候...");
			pd.show();
			proposalModel.getPeriod();
		}

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> items = XmlParseUtils.getBody(result);
		if (APIw.PROPOSAL_PERIOD.equalsIgnoreCase(url)) {
			if (items.size() > 0) {
				AppConfig.setPeriodMap(items.get(0));
				AppConfig.DEFAULT_PERIODSESSION = AppConfig.getPeriodCode(0);
			}
			proposalModel.getStatistic(1,
					AppConfig.getPeriodCode(0), false);
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			opinionModel.getStatistic(year + "-01-01", year + "-12-31", false);
			setInited(true);
		} else if (APIw.PROPOSAL_STATISTIC_COLUMN.equalsIgnoreCase(url)) {

			if (items.size() > 0) {
				int sum = (int)Float.parseFloat((items.get(0).get("nocolumnnum")));
				AppConfig.addColor(items);
				proposalModel.setPercent(items, 1);
				aq.find(R.id.tab2_count1).text(
						AppConfig.getPeriodName(0) + "提案统计"
								+ "(共" + sum
								+ "条)");
				ViewHelper.addLabels(column1View, items);
				chart1View.setData(items);
			}
			pd.dismiss();
		} else if (APIw.OPINION_STATISTIC.equalsIgnoreCase(url)) {
			int sum = opinionModel.getSum(items);

			Map<String, String> map = new HashMap<String, String>();
			items.add(0, map);

			AppConfig.addColor(items);
			opinionModel.setPercent(items, sum);
			aq.find(R.id.tab2_count2).text("本年度衢江政协信息统计"
					+ "(共" + sum
					+ "条)");
			ViewHelper.addLabels2(column2View, items);
			chart2View.setData(items);
			pd.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tab2_service:
			intent = new Intent(getActivity(), LvzhiQuanhuiActivity_.class);
			break;
		case R.id.tab2_lvzhi:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), LvzhiMyListActivity_.class);
			}
			break;
		case R.id.tab2_kaohe:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(),
						LvzhiCreditListActivity_.class);
			}
			break;
		case R.id.tab2_chart1:
			intent = new Intent(getActivity(),
					ProposalStatisticsActivity_.class);
			break;
		case R.id.tab2_ta_item1:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), ProposalSubmitActivity_.class);
			}
			break;
		case R.id.tab2_ta_item2:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), LvzhiListActivity_.class);
				intent.putExtra("title", "提案列表");
				intent.putExtra("type", 1);
			}
			break;
		case R.id.tab2_ta_item3:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), ProposalListActivity_.class);
			}
			break;
		case R.id.tab2_ta_item4:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), MessageListActivity_.class);
				intent.putExtra("category", 9);
				intent.putExtra("title", "消息提醒");
			}
			break;
		case R.id.tab2_ta_item5:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), LvzhiListActivity_.class);
				intent.putExtra("title", "提案反馈");
				intent.putExtra("type", 3);
			}
			break;
		
			
		case R.id.tab2_chart2:
			intent = new Intent(getActivity(),
					OpinionStatisticsActivity_.class);
			break;
		case R.id.tab2_my_item1:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), OpinionSubmitActivity_.class);
			}
			break;
		case R.id.tab2_my_item3:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), OpinionListActivity_.class);
				intent.putExtra("proposerId", AppContext.getLoginUser().getId());
				intent.putExtra("title", "我的社情民意");
			}
			break;
		case R.id.tab2_my_item2:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(), OpinionListActivity_.class);
				intent.putExtra("proposerId", "");
				intent.putExtra("title", "公共目录");
			}
			break;
		case R.id.tab2_my_item4:
			if (isWeiYuan()) {
				intent = new Intent(getActivity(),
						OpinionMessageListActivity_.class);
			}
			break;
		default:
			break;
		}
		if (intent != null) {
			startRightIn(intent);
		}

	}

}

/*
 * Shows proposal statistics for one period across three tabs: totals, a pie chart by column and a
 * pie chart by category. On start it requests the period data. That reply fixes the current period
 * in AppConfig, labels the previous and next buttons on every tab and fires the three statistic
 * requests. Their replies are routed by URL to the tab each one fills. Pressing a previous or next
 * button requests the adjacent period's data, which starts the same cycle again, and count tracks
 * statistic replies since the last period reply.
 */
package com.michael.cpccqj.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.cpccqj.util.ViewpagerUtil;
import com.michael.cpccqj.view.PieChart;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此页面为viewpager，包含统计概况、栏目统计、类别统计三个标签页
 */
@EActivity(R.layout.activity__viewpager_tabindicator)
public class ProposalStatisticsActivity extends _Activity implements
		BusinessResponse, View.OnClickListener {

	@ViewById
	ViewPager pager;
	@ViewById
	TabPageIndicator indicator;
	/**
	 * Index 0 is the totals page, 1 the column chart and 2 the category chart; both chart tabs are
	 * inflated from the same layout.
	 */
	List<View> tabViews;
	private int count;
	ProposalModel model;
	ViewpagerUtil pagerUtil;
	private int noColumnCount;// 没有配栏目的数量

	@AfterViews
	void onAfterViews() {

		model = new ProposalModel(this);
		model.addResponseListener(this);
		setBtnInvisible(false);
		setActionBarTitle("提案统计");

		List<String> titles = new ArrayList<String>();

		titles.add("统计概况");
		titles.add("栏目统计");
		titles.add("类别统计");

		tabViews = new ArrayList<View>();
		tabViews.add(UIHelper.inflater(this,
				R.layout.activity_proposal_statistics1));
		tabViews.add(UIHelper.inflater(this,
				R.layout.activity_proposal_statistics2));
		tabViews.add(UIHelper.inflater(this,
				R.layout.activity_proposal_statistics2));
		pagerUtil = new ViewpagerUtil(pager, indicator);
		pagerUtil.setup(titles, tabViews, 2);
		// Posted onto the pager's message queue, so the first period request runs after
		// onAfterViews has returned.
		pager.post(new Runnable() {
			@Override
			public void run() {
				showProgressDialog(false);
				model.getPeriod3(AppConfig.getPeriodCode(0));
			}
		});
		setListener();

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> map = getMap(jo);
		List<Map<String, String>> result = XmlParseUtils.getBody(map);

		if (APIw.PROPOSAL_STATISTIC_DETAIL.equalsIgnoreCase(url)) {
			count++;
			setPage1(result);
		} else if (APIw.PROPOSAL_PERIOD_THREE.equalsIgnoreCase(url)) {
			// Only the first row of the period reply is kept; an empty reply makes get(0) throw
			// IndexOutOfBoundsException.
			AppConfig.setPeriodMap(result.get(0));
			setButtonText();
			// count restarts at 0 before the three statistic requests go out, and each of their
			// replies adds one.
			count = 0;
			loadData();
		} else if (APIw.PROPOSAL_STATISTIC_COLUMN.equalsIgnoreCase(url)) {
			count++;
			setPageChart(result, 1);
		} else if (APIw.PROPOSAL_STATISTIC_TYPE.equalsIgnoreCase(url)) {
			count++;
			setPageChart(result, 2);
		}
		// After a period reply count is 0 here, so the dialog is hidden; a statistic reply leaves
		// count at 1 or more, so it does not hide the dialog.
		if (count == 0)
			hideProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preView:
		case R.id.nextView:
			// setButtonText stored the adjacent period's code in this tag, so either button
			// reloads that period.
			String tag = v.getTag(R.id.tag1).toString();
			showProgressDialog(false);
			model.getPeriod3(tag);
			break;
		}
	}

	private void setPage1(List<Map<String, String>> result) {
		// 第一条记录包含各类提案的数量及百分比
		if (result.size() == 0) {
			aq.find(R.id.leadgrouptotalnumber).text("0");
			aq.find(R.id.leadgrouptotalnumberpercent).text("0%");
			aq.find(R.id.leadpersonaltotalnumber).text("0");
			aq.find(R.id.leadpersonaltotalnumberpercent).text("0%");
			aq.find(R.id.secondpersonaltotalnumber).text("0");
			aq.find(R.id.secondpersonaltotalnumberpercent).text("0%");
			aq.find(R.id.proposerproposaltotalnumber).text("0");
			aq.find(R.id.proposerproposaltotalnumberpercent).text("0%");
			aq.find(R.id.totalView).text(getPeriodName() + "提案统计0");
			aq.find(R.id.nocolumnnumber).text("一共有0件提案没有配置栏目");
		} else {
			// Only the first row is read: counts are shown as sent, and percentages go through
			// getPercent.
			Map<String, String> map = result.get(0);
			com.androidquery.AQuery aq2 = new com.androidquery.AQuery(
					tabViews.get(0));
			aq2.find(R.id.leadgrouptotalnumber).text(
					map.get("leadgrouptotalnumber"));
			aq2.find(R.id.leadgrouptotalnumberpercent).text(
					getPercent(map.get("leadgrouptotalnumberpercent")));
			aq2.find(R.id.leadpersonaltotalnumber).text(
					map.get("leadpersonaltotalnumber"));
			aq2.find(R.id.leadpersonaltotalnumberpercent).text(
					getPercent(map
							.get("leadpersonaltotalnumberpercent")));
			aq2.find(R.id.secondpersonaltotalnumber).text(
					map.get("secondpersonaltotalnumber"));
			aq2.find(R.id.secondpersonaltotalnumberpercent).text(
					getPercent(map
							.get("secondpersonaltotalnumberpercent")));
			aq2.find(R.id.proposerproposaltotalnumber).text(
					map.get("proposerproposaltotalnumber"));
			aq2.find(R.id.proposerproposaltotalnumberpercent).text(
					getPercent(map
							.get("proposerproposaltotalnumberpercent")));

			aq2.find(R.id.totalView).text(
					getPeriodName() + "提案统计\n" + map.get("totalnumber"));
			aq2.find(R.id.nocolumnnumber).text(
					"一共有" + map.get("proposalnocolumnnumber") + "件提案没有配置栏目");
			// Integer.parseInt needs whole-number text here, while the chart tabs parse their
			// counts through Float.
			noColumnCount = Integer.parseInt(map.get("proposalnocolumnnumber"));
		}

	}

	private void setPageChart(List<Map<String, String>> result, int position) {
		View layout = tabViews.get(position);
		TextView totalView = (TextView) layout.findViewById(R.id.totalView);
		TextView nocolumn = (TextView) layout.findViewById(R.id.nocolumnnumber);
		LinearLayout labels = (LinearLayout) layout.findViewById(R.id.columns);
		PieChart chartView = (PieChart) layout.findViewById(R.id.chartView);

		int sum;
		if (result.size() == 0) {
			totalView.setText(getPeriodName() + "\n(共0条)");
			nocolumn.setText("一共有0件提案没有配置栏目");
			chartView.setData(result);
			ViewHelper.addLabels(labels, result);
		} else {
			if (position == 1) {
				// The total comes from the first row's nocolumnnum, read as a float and truncated,
				// so "12.0" gives 12; the unconfigured count in the text below comes from the last
				// row instead.
				sum = (int) Float.parseFloat(result.get(0).get("nocolumnnum"));
				// Colours and percentages are applied to the rows before they reach chartView and
				// the labels; setPercent is passed the tab index.
				AppConfig.addColor(result);
				model.setPercent(result, 1);
				chartView.setData(result);
				ViewHelper.addLabels(labels, result);

				totalView.setText(getPeriodName() + "\n(共" + sum + "条)");
				nocolumn.setText("一共有" + result.get(result.size() - 1).get("nocolumnnum")
						+ "件提案没有配置栏目");
			} else {
				// Same steps as the column tab, keyed on nocategorynum.
				sum = (int) Float.parseFloat(result.get(0).get("nocategorynum"));
				AppConfig.addColor(result);
				model.setPercent(result, 2);
				chartView.setData(result);
				ViewHelper.addLabels(labels, result);
				totalView.setText(getPeriodName() + "\n(共" + sum + "条)");
				nocolumn.setText("一共有"
						+ result.get(result.size() - 1).get("nocategorynum")
						+ "件提案没有配置栏目");
			}
		}

	}

	/**
	 * Rounds to two decimals. "33.3333" scales to 3333.33, rounds to 3333 and prints "33.33%".
	 * "50" prints "50.0%" because a float is concatenated. Text that is not a number throws
	 * NumberFormatException.
	 */
	private String getPercent(String percent) {
		float per = Float.parseFloat(percent);
		per = (float) (Math.round(per * 100)) / 100;
		return per + "%";
	}

	/**
	 * All three requests use period code 0, the period just stored by the period reply.
	 */
	private void loadData() {
		model.getStatistic(0, AppConfig.getPeriodCode(0), false);
		model.getStatistic(1, AppConfig.getPeriodCode(0), false);
		model.getStatistic(2, AppConfig.getPeriodCode(0), false);
	}

	private String getPeriodName() {
		return AppConfig.getPeriodName(0);
	}

	private void setListener() {

		for (int i = 0; i < tabViews.size(); i++) {
			View layout = tabViews.get(i);
			layout.findViewById(R.id.preView).setOnClickListener(this);
			layout.findViewById(R.id.nextView).setOnClickListener(this);
		}
	}

	/**
	 * On each tab, labels the previous and next buttons with the names at AppConfig offsets -1 and
	 * 1 and tags them with those periods' codes. A button whose name is null or empty is hidden
	 * instead.
	 */
	private void setButtonText() {
		for (int p = 0; p < tabViews.size(); p++) {

			String name = AppConfig.getPeriodName(-1);
			com.androidquery.AQuery aq2 = new com.androidquery.AQuery(
					tabViews.get(p));
			if (name != null && !name.isEmpty()) {
				aq2.find(R.id.preView).visible().text(name)
						.tag(R.id.tag1, AppConfig.getPeriodCode(-1));
			} else {
				aq2.find(R.id.preView).gone();
			}
			name = AppConfig.getPeriodName(1);
			if (name != null && !name.isEmpty()) {
				aq2.find(R.id.nextView).visible().text(name)
						.tag(R.id.tag1, AppConfig.getPeriodCode(1));
			} else {
				aq2.find(R.id.nextView).gone();
			}
		}

	}
}

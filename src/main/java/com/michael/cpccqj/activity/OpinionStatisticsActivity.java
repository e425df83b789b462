/*
 * Counts the current calendar year's records and draws them as a pie chart with a matching label
 * column. The request covers 1 January to 31 December of the year read from the device clock. The
 * reply's rows are totaled and given colors and percentages, then handed to both the label column
 * and the chart.
 */
package com.michael.cpccqj.activity;

import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.model.OpinionModel;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.cpccqj.view.PieChart;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_opinion_statistics)
public class OpinionStatisticsActivity extends _Activity implements BusinessResponse {
	OpinionModel opinionModel;
	@AfterViews
	void onAfterViews() {
		opinionModel = new OpinionModel(this);
		opinionModel.addResponseListener(this);

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		opinionModel.getStatistic(year + "-01-01", year + "-12-31", true);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> data = XmlParseUtils.getBody(result);

		// The total is taken before the empty map is inserted at index 0, so that placeholder
		// never adds to it. Color and percent assignment then run over the list with the
		// placeholder included.
		int sum = opinionModel.getSum(data);

		Map<String, String> map = new HashMap<String, String>();
		data.add(0, map);

		AppConfig.addColor(data);

		opinionModel.setPercent(data, sum);
		aq.find(R.id.totalView).text("共" + sum + "条");

		LinearLayout columns = (LinearLayout) findViewById(R.id.columns);
		PieChart chartView = (PieChart) findViewById(R.id.chartView);

		ViewHelper.addLabels2(columns, data);
		chartView.setData(data);
	}
}

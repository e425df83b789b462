/*
 * Pages a pull-to-refresh list of quarterly feedback records. On start it asks the model for the
 * current season. That response sets the default year and quarter, seeds the search JSON and
 * triggers the first list load. Responses for list requests go to setData, which builds or extends
 * the adapter and advances the page index. A search, or a detail screen returning RESULT_OK,
 * resets to page 1 and reloads. Tapping a row opens the report screen with that record's id and
 * status.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.QuaterModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.widget.GenericAdapter;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_quarter_list)
public class QuarterListActivity extends _PullRefreshActivity implements BusinessResponse, AdapterView.OnItemClickListener{

	private int pageIndex = 1;
	/**
	 * These four values are the filters sent with every list request; onSearched and the
	 * current-season response overwrite them.
	 */
	private String passtatus = "";
	private String name = "";
	private String year="",quarter = "";
	private String type = "";
	private String title = "";
	private QuaterModel quaterModel;
	@ViewById
	PullToRefreshListView refreshView;
	@AfterViews
	void OnAfterViews() {
		// Pulls in both directions and the last-item-visible event are delivered to this activity
		// as the listener.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLastItemVisibleListener(this);
		refreshView.setOnItemClickListener(this);
		quaterModel = new QuaterModel(this);
		quaterModel.addResponseListener(this);
		
		// The type and title come from the extras set by the menu screen.
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		
		setActionBarTitle(title);
		
		// For title code "03", the list is restricted to the user's own login name.
		if("03".equalsIgnoreCase(AppContext.getLoginUser().getCppccTitle())){
			name = AppContext.getLoginUser().getLoginname();
		}
		
		// No list request is sent here; the first page loads only after the current-season
		// response arrives in OnMessageResponse.
		quaterModel.getNowSeason(true);
	}

	@Override
	protected void _loadData() {
		quaterModel.getQuarterList(getPageIndex(refreshView), passtatus, name, year, quarter);
	}
	
	
	@Override
	protected void onRightButtonClicked() {
		Intent intent = new Intent(this, QuarterSearchActivity_.class);
		intent.putExtra("name", name);
		// Pre-fills the search screen; after the current-season response, it holds the current
		// year and quarter.
		intent.putExtra("json", SEARCHED_JSON);
		startActivityForResult(intent, CODE_SEARCH);
		setTransition(1);
	}
	
	@Override
	protected void onSearched(JSONObject json) {
		year = json.optString("year");
		name = json.optString("name");
		quarter = json.optString("quarter");
		passtatus = json.optString("passtatus");
		// Resetting to page 1 makes setData replace the adapter instead of appending to it.
		setPageIndex(refreshView, 1);
		_loadData();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> map = getMap(jo);
		List<Map<String, String>> result = XmlParseUtils.getBody(map);
		// A QUARTER_NOW response sets the default period, and any other url is treated as a list
		// page. An empty current-season result starts no list load.
		if(url.equalsIgnoreCase(APIw.QUARTER_NOW)){
			if(result.size()>0){
				year = result.get(0).get("year");
				quarter = result.get(0).get("quarter");
				SEARCHED_JSON = getQuarterJson(year, quarter);
				_loadData();
			}
		}else{
			setData(map);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(this, QuarterReportActivity_.class);
		it.putExtra("type", type);
		String title = "";
		// This uses the same title mapping as the menu; any other type leaves the title empty.
		if("2".equalsIgnoreCase(type)){
			title = "季度反馈查看";
		}else if("3".equalsIgnoreCase(type)){
			title = "季度反馈审批";
		}else if("4".equalsIgnoreCase(type)){
			title = "季度反馈修改";
		}
		it.putExtra("title", title);
		// The refreshable ListView's first row is its header, so row position 1 maps to adapter
		// item 0.
		it.putExtra("id", myAdaptor.getItem(position-1).get("id"));
		it.putExtra("pszt", myAdaptor.getItem(position-1).get("psstatus"));
		
		startActivityForResult(it, 888);
		setTransition(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request code 888 is the one used by onItemClick, so a RESULT_OK from the detail
			// screen reloads from page 1.
			if(requestCode == 888){
				setPageIndex(refreshView, 1);
				_loadData();
			}
		}
	}
	
	private void setData(Map<String, Object> map) {
		// 得到数据
		List<Map<String, String>> result = XmlParseUtils.getBody(map);
		ListView actualListView = this.refreshView.getRefreshableView();
		registerForContextMenu(actualListView);

		// Page 1 creates a new adapter, and later pages append to the existing one. The index is
		// then incremented: after page 1 loads it becomes 2, so the next _loadData fetches page 2.
		int page = getPageIndex(this.refreshView);
		if (page == 1) {
			myAdaptor = new MyAdaptor(this, result);
			actualListView.setAdapter(myAdaptor);
		} else {
			myAdaptor = (MyAdaptor) getAdapter(this.refreshView);
			myAdaptor.addList(result);
		}
		showTip(page, result);

		setPageIndex(this.refreshView, ++page);
		this.refreshView.onRefreshComplete();
	}
	MyAdaptor myAdaptor;
	//事项列表adaptor
	private class MyAdaptor extends GenericAdapter<Map<String, String>> {
		public MyAdaptor(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = createListItemView(R.layout.item_quarter_list, parent);
			}
			// A quarter shorter than four characters is read as a number from 1 to 4 and mapped
			// into seasons, so "3" gives seasons[2], 第三季度; longer values are shown as they are.
			String[] seasons = new String[] { "第一季度", "第二季度", "第三季度", "第四季度",};
			Map<String, String> data = getItem(position);
			AQuery aq = new AQuery(convertView);
			aq.find(R.id.item_name).text(data.get("username"));
			aq.find(R.id.item_year).text(data.get("year"));
			if (data.get("quarter").length() >= 4) {
				aq.find(R.id.item_season).text(data.get("quarter"));
			} else {
				aq.find(R.id.item_season).text(
						seasons[Integer.parseInt(data.get("quarter")) - 1]);
			}
			// Only the first ten characters of tjsj are shown, so that value must have at least
			// ten.
			aq.find(R.id.item_time).text(
					data.get("tjsj").subSequence(0,10));
			// A psstatus of "0" shows 未批示, and any other value shows 批示.
			aq.find(R.id.item_act).text(data.get("psstatus").equalsIgnoreCase("0") ? "未批示":"批示");
			return convertView;
		}
	}

}

/*
 * Lists the user's duty records filtered by type1 and theme. The right button opens
 * LvzhiSearchActivity_ in mode 5, passing the current filters as JSON. onSearched takes the
 * returned filters and reloads. Tapping a row opens one of four detail screens, chosen by the
 * row's meetingtype. Replies from the PROPOSAL_PERIOD url update the shared AppConfig period and
 * trigger a reload, and every other reply replaces the list.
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
import com.michael.cpccqj.R;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.model.LvzhiModel;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.widget.GenericAdapter;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

// 我的履职
@EActivity(R.layout.activity_lvzhi_my)
public class LvzhiMyListActivity extends _PullRefreshActivity implements
		BusinessResponse, AdapterView.OnItemClickListener {

	@ViewById
	PullToRefreshListView refreshView;
	LvzhiModel model; 
	ProposalModel proposalModel;
	private MyAdapter mAdapter;
	/**
	 * These stay empty until a search returns. The search screen sends "" for type1 when the first
	 * entry of its type spinner is chosen.
	 */
	private String type1 = "",type="";
	/**
	 * Defaults that a PROPOSAL_PERIOD reply overwrites with values split from the current period
	 * code.
	 */
	private String period = "008";
	private String theme = "";
	private String times = "05"; // 届次和次
	
	@AfterViews
	void onAfterViews() {
		refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshView.setOnItemClickListener(this);
		model = new LvzhiModel(this);
		model.addResponseListener(this);
		setActionBarTitle("我的履职");
		proposalModel=new ProposalModel(this);
		proposalModel.addResponseListener(this);
		_loadData();
		// Built after the request is sent and later handed to the search screen as "json", so it
		// can prefill its fields.
		SEARCHED_JSON = getJson3(type1,theme);
	}

	@Override
	protected void _loadData() {
		// Always reloads with the current type1 and theme filters.
		model.getMyList(type1,theme);
		
	}

	@Override
	protected void onRightButtonClicked() {
		Intent intent = new Intent(this,
				LvzhiSearchActivity_.class);
		// Type 5 makes the search screen show the duty-type spinner and the name field, and return
		// "type1" and "theme". Request code CODE_SEARCH identifies this search.
		intent.putExtra("type", 5);
		intent.putExtra("title", "履职查询");
		intent.putExtra("json", SEARCHED_JSON);
		startActivityForResult(intent, CODE_SEARCH);
		setTransition(1);
	}
	  @Click
	    void btnSubmit(){
		  Intent intent = new Intent(this, LvzhiFeedback2Activity_.class);
		  startRightIn(intent);
	  }
	

	@Override
	protected void onSearched(JSONObject json) {
		// optString gives "" for a missing key, so a reply without a field clears that filter.
		type1 = json.optString("type1");
		theme = json.optString("theme");
		_loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of adapter items, so position 0 is skipped and position n
		// reads item n-1.
		if (position != 0) {
			if (position > mAdapter.getCount()) {
			} else {
				Map<String, String> item = mAdapter.getItem(position - 1);
				Intent intent = null;
				String meettype = item.get("meetingtype");
				String type = item.get("activeordocument");
				// Codes 2, 3 and 1 pass the row id as "resumptionid", while code 4 opens the
				// proposal screen and passes it as "proposalId".
				if("2".equalsIgnoreCase(meettype)){
					intent = new Intent(this,
							LvzhiMyDetailActivity_.class);
					intent.putExtra("resumptionid", item.get("id"));
					intent.putExtra("meettype", meettype);
				}else if("3".equalsIgnoreCase(meettype)){
					intent = new Intent(this,
							LvzhiMyDetail2Activity_.class);
					intent.putExtra("resumptionid", item.get("id"));
				}else if("1".equalsIgnoreCase(meettype)){
					intent = new Intent(this,
							LvzhiMyDetail3Activity_.class);
					intent.putExtra("resumptionid", item.get("id"));
				}else if("4".equalsIgnoreCase(meettype)){
					intent = new Intent(this,
							ProposalDetailActivity_.class);
					intent.putExtra("proposalId", item.get("id"));
					
				}
				
				// Any other meetingtype has no detail screen, so the tap opens nothing.
				if(intent != null)
					startRightIn(intent);
			}
		}

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> items = XmlParseUtils.getBody(result);
		// Saves the first item as the period map and takes its first period code. For example,
		// "085" gives period "0"+"08" = "008" and times "0"+"5" = "05", so the code needs at least
		// three characters.
		if(APIw.PROPOSAL_PERIOD.equalsIgnoreCase(url)){
			if(items.size()>0){
				AppConfig.setPeriodMap(items.get(0));
				AppConfig.DEFAULT_PERIODSESSION=AppConfig.getPeriodCode(0);
				String periodtime = AppConfig.DEFAULT_PERIODSESSION;
				period = "0" + periodtime.substring(0, 2);
				times = "0" + periodtime.substring(2, 3);
			}
			// The reload happens even when the period reply is empty, in which case the old period
			// and times are kept.
			_loadData();
			SEARCHED_JSON = getJson2(period,times,type1);
		}else{
		ListView actualListView = refreshView.getRefreshableView();
		// Each list reply replaces the whole adapter.
		mAdapter = new MyAdapter(this, items);
		actualListView.setAdapter(mAdapter);
		showTip(1, items);
		}
	}

	/**
	 * Each row shows the title, the type in brackets and the status in item_id, and hides the
	 * date.
	 */
	private class MyAdapter extends GenericAdapter<Map<String, String>> {

		public MyAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = createListItemView(R.layout.item_lvzhi, parent);
			}

			Map<String, String> data = getItem(position);
			AQuery aq = new AQuery(convertView);

			String title = data.get("title");

			aq.find(R.id.item_title).text(title);
			aq.find(R.id.item_desc).text("[" + data.get("type") + "]");
			aq.find(R.id.item_date).gone();
			aq.find(R.id.item_id).text(data.get("status"));
			return convertView;
		}

	}
}

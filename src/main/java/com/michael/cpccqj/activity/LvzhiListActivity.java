/*
 * Lists records of one of two kinds chosen by the type extra: 1, paged by page index, or 3, one
 * unpaged reply, both loaded through ProposalModel. onAfterViews first asks for the period. Its
 * reply sets both the shared default and this screen's periodSession, and only then triggers
 * _loadData; every other reply goes to setData. onSearched resets to page 1 and reloads. A tap
 * opens a detail or feedback screen for the tapped row's id.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.adapter.LvzhiAdapter;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_lvzhi_listview)
public class LvzhiListActivity extends _PullRefreshActivity implements BusinessResponse,AdapterView.OnItemClickListener {

	@ViewById
	PullToRefreshListView refreshView;
	LvzhiAdapter mAdapter;
	ProposalModel model; 
	
	private int type; 
	private String title;
	private String periodSession = AppConfig.DEFAULT_PERIODSESSION;
	private String summary = "";
	private String category = ""; 
	private String name = "";
	
	@AfterViews
	final void onAfterViews() {
		// BOTH allows pull-down refresh and pull-up loading; this activity is registered for both
		// and for the last-item callback.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLastItemVisibleListener(this); 
		refreshView.setOnItemClickListener(this);
		model =  new ProposalModel(this); 
		model.addResponseListener(this); 
		model.getPeriod(); 

		// type stays 0 if the extra is absent, and then neither _loadData nor onItemClick does
		// anything.
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		type = bundle.getInt("type");
		setActionBarTitle(title); 
		
		// Built before the period reply arrives, so it holds the AppConfig default periodSession
		// at that moment.
		SEARCHED_JSON = getSimpleJson("periodSession",periodSession);
	}
	
	@Override
	protected void onRightButtonClicked() {
		Intent intent = new Intent(this,LvzhiSearchActivity_.class);
		intent.putExtra("type", type);
		if(type == 1) {
			intent.putExtra("title", "提案查询");
		}
		else if(type == 3) {
			intent.putExtra("title", "提案反馈查询");
		}
		intent.putExtra("json", SEARCHED_JSON);
		startActivityForResult(intent, CODE_SEARCH);  
		setTransition(1);
	}
	
	@Override
	protected void onSearched(JSONObject json) {
		summary = json.optString("summary");
		category = json.optString("category");
		name = json.optString("name");
		periodSession = json.optString("periodSession");
		// Page 1 makes setData replace the list instead of appending the new results.
		setPageIndex(refreshView, 1);
		_loadData();
	}	
	
	@Override 
	protected void _loadData() {
		if(type == 1)
			model.getList(summary,category,name,periodSession,getPageIndex(refreshView));
		else if(type == 3)
			model.getLvzhiFankui(summary,category,periodSession,"005");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not an adapter row, so rows are offset by one: position 3 reads adapter
		// item 2, and positions past the count are ignored.
		if(position == 0 || position > mAdapter.getCount())
			return;
		
		Map<String,String> item = mAdapter.getItem(position-1);  
		
		Intent intent = null;
		if(type == 1) {
			// Items whose isopen is "0" (not public, as the detail screen reads it) are blocked
			// with a toast instead of opening the detail screen.
			if("0".equalsIgnoreCase(item.get("isopen"))) {
				showToast("此提案不公开");
				return;
			}
			intent = new Intent(this,ProposalDetailActivity_.class);
			intent.putExtra("proposalId", item.get("id")); 
		}
		else if(type == 3) {
			intent = new Intent(this,ProposalFeedbackActivity_.class);
			intent.putExtra("proposalId", item.get("id")); 
			intent.putExtra("title", item.get("summary"));
		}
		if(intent != null)
			startRightIn(intent);    		
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String, Object> result = getMap(jo);  
		if(APIw.PROPOSAL_PERIOD.equalsIgnoreCase(url)) {
			List<Map<String, String>> items = XmlParseUtils.getBody(result); 
			// With no period rows, no list is loaded at all.
			if(items.size()>0) {
				AppConfig.setPeriodMap(items.get(0));
				// The first period code becomes the shared default as well as this screen's
				// filter.
				AppConfig.DEFAULT_PERIODSESSION = AppConfig.getPeriodCode(0);  
				periodSession = AppConfig.getPeriodCode(0);  
				_loadData();
			}
		}
        else {
        	setData(result);
        }		
	}	
	
	private void setData(Map<String, Object> result) { 
        List<Map<String, String>> items = XmlParseUtils.getBody(result);	
         
        ListView actualListView = refreshView.getRefreshableView();
        registerForContextMenu(actualListView);
        // Type 3 is not paged, so every reply counts as page 1.
        int pageIndex = type == 3 ? 1 : getPageIndex(refreshView);
		// Page 1 builds a new adapter; later pages append to the adapter already held by
		// refreshView.
		if( pageIndex == 1) {
	        mAdapter = new LvzhiAdapter(this, items);
	        mAdapter.setType(type);
	        actualListView.setAdapter(mAdapter);
		}
		else {
			mAdapter = (LvzhiAdapter) getAdapter(refreshView); 
			mAdapter.addList(items);
		}
			
		showTip(pageIndex, items); 
		// After page 1 the index becomes 2, so the next type 1 load asks for page 2; type 3 loads
		// never read it.
		setPageIndex(this.refreshView, pageIndex + 1); 
		refreshView.onRefreshComplete();
	}  
	  
}

/*
 * Lists questionnaires loaded through IdeaModel and opens the chosen one in a web view, adding the
 * current user's id and the app's IP to its address.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.adapter.Tab3NewsAdapter;
import com.michael.cpccqj.model.IdeaModel;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity__listview)
public class SurveyListActivity extends _Activity implements BusinessResponse,AdapterView.OnItemClickListener {
	@ViewById ListView listview;
	Tab3NewsAdapter mAdapter;
	private IdeaModel model;
	@AfterViews
	void onAfterViews(){
		listview.setOnItemClickListener(this);
		model = new IdeaModel(this);
		model.addResponseListener(this);
		setActionBarTitle("问卷调查");
		setBtnInvisible(false);
		model.getSurveyList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String,String> data = mAdapter.getItem(position);
		Intent intent = new Intent(this, WebViewActivity_.class);
		intent.putExtra("title", "问卷调查");
		// Parameters are appended with '&', so the stored url must already contain a query; for
		// example, x?a=1 becomes x?a=1&userId=<id>&ip=<IP>.
		String url = data.get("url")+"&userId="+AppContext.getLoginUser().getId();
		url += "&ip="+AppContext.IP;
		intent.putExtra("url", url);
		startRightIn(intent);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String,Object> result = getMap(jo);
		List<Map<String,String>> items = XmlParseUtils.getBody(result);
		// Every reply rebuilds the adapter from the body rows. Until the first reply mAdapter is
		// null and the list is empty, so there is no item to click.
		mAdapter = new Tab3NewsAdapter(this, 4, items);
		listview.setAdapter(mAdapter);
	}
	
	
}

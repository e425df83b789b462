/*
 * Lets the user pick one person from a list filtered by name prefix and hands that person's id and
 * name back to the caller as the activity result. The full list is fetched once and kept in the
 * static AppContext.AllPeoples. Later openings filter that cached list without sending a request.
 * display rebuilds the adapter each time the search text changes.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;
import com.michael.widget.GenericAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_proposal_peoples)
public class ProposalPeoplesActivity extends _Activity implements
		BusinessResponse, AdapterView.OnItemClickListener {
	@ViewById
	EditText searchValue;
	@ViewById
	ListView listview;
	ProposalModel model;
	PeopleAdapter mAdapter;

	@AfterViews
	void onAfterViews() {

		listview.setOnItemClickListener(this);
		model = new ProposalModel(this);
		model.addResponseListener(this);
		_loadData();

	}

	@TextChange
	void searchValue() {
		// Bound by the annotation to text changes in searchValue, so every keystroke rebuilds the
		// shown list.
		display();
	}

	@Click
	void searchClear() {
		// Setting the text fires the text-change handler, which then shows the full list again.
		searchValue.setText("");
	}

	/**
	 * Nothing is shown while the cache is still null. With the text "Li", only rows whose name
	 * starts with "Li" are kept, and the match is case-sensitive. An empty query copies every
	 * cached row.
	 */
	private void display() {

		if (AppContext.AllPeoples != null) {
			String searchStr = searchValue.getText().toString();
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			if (searchStr.length() != 0) {
				for (Map<String, String> map : AppContext.AllPeoples) {
					if (map.get("name").startsWith(searchStr)) {
						list.add(map);
					}
				}
			} else {
				list.addAll(AppContext.AllPeoples);
			}

			mAdapter = new PeopleAdapter(this, list);
			listview.setAdapter(mAdapter);
		}

	}

	/**
	 * Requests the people list only when the cache is empty; the reply fills the cache and calls
	 * display.
	 */
	private void _loadData() {
		if (AppContext.AllPeoples == null) {
			model.getPeoples("");
		} else {
			display();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter directly, with no offset.
		Map<String, String> item = mAdapter
				.getItem(position);
		Intent intent = new Intent(this, ProposalSubmitActivity_.class);
		intent.putExtra("id", item.get("id"));
		intent.putExtra("name", item.get("name"));
		// The keyboard is hidden before the result is set and the screen closes.
		UIHelper.hideSoftInputFromWindow(this);
		// ProposalSubmitActivity checks for RESULT_OK before reading id and name.
		this.setResult(RESULT_OK, intent);
		activityManager.finishActivity();

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> map = getMap(jo);
		List<Map<String, String>> result = XmlParseUtils.getBody(map);
		// The reply replaces the shared cache for every later opening of this screen.
		AppContext.AllPeoples = result;
		display();
	}

	private class PeopleAdapter extends GenericAdapter<Map<String, String>> {

		public PeopleAdapter(Context context, List<Map<String, String>> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = createListItemView(R.layout.item_single, parent);
			}

			Map<String, String> item = getItem(position);
			AQuery aq = new AQuery(convertView);
			// Each row shows the name and the contact address separated by four spaces.
			aq.find(R.id.item_name).text(
					item.get("name") + "    " + item.get("contactaddress"));

			return convertView;
		}

	}
}

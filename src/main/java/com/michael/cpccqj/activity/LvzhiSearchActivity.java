/*
 * Provides one search form for several callers. The "type" extra decides which fields are shown
 * and which chain of requests fills the spinners. Types 1 to 3 load period sessions, then proposal
 * categories. Types 5 and 7 load duty types, then the period list, then the times list. The
 * codetype field records which of the last two replies is expected. On submit, the chosen values
 * are sent back as a JSON string under "json" with RESULT_OK.
 */
package com.michael.cpccqj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.model.LvzhiModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_opinion_search)
public class LvzhiSearchActivity extends _Activity implements BusinessResponse {

	/**
	 * These lists are parallel pairs of codes and display names at the same indices, so a spinner
	 * position indexes both lists of its pair.
	 */
	private List<String> categorys, categorysName, lvzhiName, lvzhiIds,
			jieIds, jieNames, ciIds, ciNames;
	private List<String> periodSes, periodSesName;
	@ViewById
	Spinner spinner1View, spinner2View, spinner3View;
	@ViewById
	EditText search1View, search2View;
	@ViewById
	TextView spinner1Prompt, spinner2Prompt;

	/**
	 * Holds the caller's previous filters, which are used to prefill the text fields and preselect
	 * the spinners.
	 */
	private JSONObject searchObj;
	private ProgressDialog pd;
	private int type;
	private LvzhiModel model;

	@AfterViews
	void onAfterViews() {
		// With no "type" extra the value is 0, which falls to the default case and sets nothing
		// up.
		type = getIntent().getIntExtra("type", 0);
		setActionBarTitle(getIntent().getStringExtra("title"));
		String json = getIntent().getStringExtra("json");
		try {
			searchObj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		model = new LvzhiModel(this);
		model.addResponseListener(this);
		switch (type) {
		case 1:
		case 2:
		case 3:
			// The dialog stays up until the LVZHI_TAMC reply dismisses it.
			showDialog();
			model.getPeriodSessions();
			spinner1Prompt.setText("请选择届次：");
			spinner2Prompt.setText("请选择提案类别：");
			search1View.setHint("请输入案由");
			search2View.setHint("请输入提案人姓名");
			// Types 2 and 3 hide the proposer-name field, so only the summary can be typed.
			if (type == 3 || type == 2) {
				search2View.setVisibility(View.GONE);
			}
			search1View.setText(searchObj.optString("summary", ""));
			search2View.setText(searchObj.optString("name", ""));
			break;
		case 4:// 关键词查询
		case 99:// 关键词查询
			aq.find(R.id.spinner1Row).gone();
			aq.find(R.id.spinner2Row).gone();
			search1View.setHint("请输入标题");
			search1View.setText(searchObj.optString("keyword", ""));
			search2View.setVisibility(View.GONE);
			break;
		case 5:// 履职查询
			// For type 5 the dialog is dismissed only at the end of the chain, when the times list
			// arrives.
			showDialog();
			aq.find(R.id.spinner1Row).gone();
			aq.find(R.id.spinner2Row).gone();
			model.getLvzhiType();
			aq.find(R.id.spinner3Row).visible();
			search1View.setHint("请输入履职名称");
			search1View.setText(searchObj.optString("theme", ""));
			search2View.setVisibility(View.GONE);
			break;
		case 6:
			// Period maps to spinner position period minus 11, so "015" selects position 4. This
			// is the inverse of case 6 in btnSubmit, which turns position 4 back into "015".
			UIHelper.setSelection(spinner1View,
					StringUtils.toInt(searchObj.optString("period", "08"), 0) - 11);
			UIHelper.setSelection(spinner2View,
					StringUtils.toInt(searchObj.optString("times", "0"), 0));
			search1View.setVisibility(View.GONE);
			search2View.setVisibility(View.GONE);
			break;
		case 7:
			// Runs the same request chain as type 5, but keeps the spinner rows so they can show
			// the period and times lists.
			showDialog();
			model.getLvzhiType();
			search1View.setVisibility(View.GONE);
			search2View.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is not cancelable, which blocks input until a reply handler dismisses it.
	 */
	public void showDialog() {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("请稍候...");
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

	}

	/**
	 * Fills a spinner from a string-array resource, while the overload below fills one from names
	 * loaded at runtime.
	 */
	private void setAdapter(Spinner spinner, int textArrayResId) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, textArrayResId, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	private void setAdapter(Spinner spinner, List<String> listNames) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	@Click
	void btnSubmit() {
		Intent data = new Intent();
		Map<String, Object> map = new HashMap<String, Object>();
		// All three positions are read for every type, but each case uses only the ones its fields
		// need.
		int position1 = spinner1View.getSelectedItemPosition();
		int position2 = spinner2View.getSelectedItemPosition();
		int position3 = spinner3View.getSelectedItemPosition();
		switch (type) {
		case 1:
		case 2:
		case 3:
			// Relies on the LVZHI_JC reply having filled periodSes.
			map.put("periodSession", periodSes.get(position1));
			// The first category entry is sent as an empty category.
			if (position2 == 0) {
				map.put("category", "");
			} else {
				map.put("category", categorys.get(position2));
			}
			map.put("summary", search1View.getText().toString());
			map.put("name", search2View.getText().toString());
			UIHelper.hideSoftInputFromWindow(this);
			break;
		case 4:// 关键词查询
		case 99:// 关键词查询
			map.put("keyword", search1View.getText().toString());
			UIHelper.hideSoftInputFromWindow(this);
			break;
		case 5:// 履职查询
			// The first duty-type entry is sent as an empty type1.
			if (position3 == 0) {
				map.put("type1", "");
			} else {
				map.put("type1",
						lvzhiIds.get(spinner3View.getSelectedItemPosition()));
			}
			map.put("theme", search1View.getText().toString());
			UIHelper.hideSoftInputFromWindow(this);
			break;
		case 6:
			// Position 3 gives period "014". Times position 2 gives "02", and position 0 gives "".
			map.put("period", "0" + (position1 + 11));
			map.put("times", position2 == 0 ? "" : ("0" + position2));
			break;
		case 7:
			// Relies on both LVZHI_JHC replies having filled jieIds and ciIds.
			map.put("period",
					jieIds.get(spinner1View.getSelectedItemPosition()));
			map.put("times", ciIds.get(spinner2View.getSelectedItemPosition()));
			break;
		default:
			break;

		}
		// The caller gets this string in onSearched. LvzhiMyListActivity, for example, reads
		// "type1" and "theme" from it.
		JSONObject obj = new JSONObject(map);
		System.out.println(obj.toString());
		data.putExtra("json", obj.toString());
		setResult(RESULT_OK, data);
		activityManager.finishActivity();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = getMap(jo);
		List<Map<String, String>> items = XmlParseUtils.getBody(result);
		// Preselects the session equal to AppConfig's first period code, and if several entries
		// match, the last one wins.
		if (url.equalsIgnoreCase(APIw.LVZHI_JC)) {
			periodSes = new ArrayList<String>();
			periodSesName = new ArrayList<String>();
			int jc = 0;
			if (items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					periodSes.add(items.get(i).get("code"));
					periodSesName.add(items.get(i).get("codename"));
					if (AppConfig.getPeriodCode(0).equalsIgnoreCase(
							items.get(i).get("code"))) {
						jc = i;
					}
				}
				setAdapter(spinner1View, periodSesName);
				spinner1View.setSelection(jc);
				// Categories are requested only after sessions load, so spinner1 is filled before
				// the category reply reselects it.
				model.getCategory();// 届次查询完成后 开始获取提案类别
			}
		} else if (url.equalsIgnoreCase(APIw.LVZHI_TAMC)) {
			// The dialog is dismissed even when the category list is empty.
			pd.dismiss();
			categorys = new ArrayList<String>();
			categorysName = new ArrayList<String>();
			if (items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					categorys.add(items.get(i).get("code"));
					categorysName.add(items.get(i).get("codename"));
				}
				// Matches the saved "periodSession", defaulting to "085". If nothing matches,
				// position 0 is selected and the AppConfig-based choice is replaced.
				int jc = 0;
				for(int i=0;i<periodSes.size();i++){
					if(searchObj.optString("periodSession", "085")
							.equalsIgnoreCase(periodSes.get(i))){
						jc = i;
					}
				}
				UIHelper.setSelection(spinner1View, jc);
				setAdapter(spinner2View, categorysName);
				// The saved "category" value is read as a number and used directly as the spinner
				// position.
				UIHelper.setSelection(spinner2View, StringUtils.toInt(
						searchObj.optString("category", "0"), 0));
			}
		} else if (url.equalsIgnoreCase(APIw.LVZHI_LZLX)) {
			lvzhiName = new ArrayList<String>();
			lvzhiIds = new ArrayList<String>();
			if (items.size() > 0) {
				// Index of the entry whose clazz equals the saved type1, or 0 when none does.
				int typeIndex=0;
				for (int i = 0; i < items.size(); i++) {
					lvzhiIds.add(items.get(i).get("clazz"));
					lvzhiName.add(items.get(i).get("name"));
					if (searchObj.optString("type1", "0")
							.equalsIgnoreCase(items.get(i).get("clazz"))) {
						typeIndex = i;
					}
				}
				setAdapter(spinner3View, lvzhiName);
				UIHelper.setSelection(spinner3View, typeIndex);
				// Set before the request so the coming LVZHI_JHC reply is read as the period list.
				codetype = "period";
				model.getJieHeCi(codetype);
			}
		} else if (url.equalsIgnoreCase(APIw.LVZHI_JHC)) {
			// Both period and times replies share one url, so codetype decides which list this
			// reply fills. Period is always requested first, then times.
			if (codetype.equalsIgnoreCase("period")) {
				jieIds = new ArrayList<String>();
				jieNames = new ArrayList<String>();
				int jie = 0;
				for (int i = 0; i < items.size(); i++) {
					jieIds.add(items.get(i).get("code"));
					jieNames.add(items.get(i).get("codename"));
					if (searchObj.optString("period", "0").equalsIgnoreCase(
							items.get(i).get("code"))) {
						jie = i;
					}
				}

				setAdapter(spinner1View, jieNames);
				UIHelper.setSelection(spinner1View, jie);
				codetype = "times";
				model.getJieHeCi(codetype);
			} else {
				ciIds = new ArrayList<String>();
				ciNames = new ArrayList<String>();
				int ci = 0;
				for (int i = 0; i < items.size(); i++) {
					ciIds.add(items.get(i).get("code"));
					ciNames.add(items.get(i).get("codename"));
					if (searchObj.optString("times", "0").equalsIgnoreCase(
							items.get(i).get("code"))) {
						ci = i;
					}
				}
				setAdapter(spinner2View, ciNames);
				UIHelper.setSelection(spinner2View, ci);
				// The times list ends the chain for types 5 and 7 and closes the dialog they
				// opened.
				pd.dismiss();
			}

		}
	}

	/**
	 * Either "period" or "times", naming the LVZHI_JHC reply currently awaited.
	 */
	private String codetype;
}

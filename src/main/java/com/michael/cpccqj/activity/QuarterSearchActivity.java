/*
 * Shows a search filter form prefilled from the previous search, which arrives as JSON, and hands
 * the new filter back as JSON to the screen that opened it. OnAfterViews turns the stored year,
 * quarter and status strings into spinner positions, and btnSubmit turns positions back into the
 * same strings, so an unchanged form returns the same filter. Members with title "03" never see
 * the name field, and their name is carried through from the intent unchanged.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_quarter_search)
public class QuarterSearchActivity extends _Activity implements View.OnClickListener {

	@ViewById EditText search1View;
	@ViewById Spinner spinner1View;
	@ViewById Spinner spinner2View;
	@ViewById Spinner spinner3View;
	
	private String name;
	private JSONObject searchObj;
	
	@AfterViews
	void OnAfterViews(){
		// The "json" extra carries the previous search as year, quarter, passtatus and name, the same
		// shape btnSubmit returns.
		name=this.getIntent().getStringExtra("name");
		String json=this.getIntent().getStringExtra("json");
		try {
			searchObj=new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if("03".equalsIgnoreCase(AppContext.getLoginUser().getCppccTitle())){
			search1View.setVisibility(View.GONE);
		}
		search1View.setText(name);
		setAdapter(spinner1View, R.array.year);
		setAdapter(spinner2View, R.array.season_search);
		String[] years=getResources().getStringArray(R.array.year);
		// If the stored year matches no entry or is empty, position 0 is kept, which is also what
		// btnSubmit sends back as an empty year.
		int yearIndex=0;
		for(int i=0;i<years.length;i++){
			if(searchObj.optString("year","").equalsIgnoreCase(years[i])){
				yearIndex=i;
			}
		}
		UIHelper.setSelection(spinner1View, yearIndex);		
		
		// The quarter code's number is its position, since seasons puts "" at 0: "02" selects
		// position 2, which btnSubmit maps back to "02".
		UIHelper.setSelection(spinner2View, StringUtils.toInt(searchObj.optString("quarter",""), 0));
		setAdapter(spinner3View, R.array.direct);
		// The stored status "" / "0" / "1" gives positions 0 / 1 / 2.
		UIHelper.setSelection(spinner3View, StringUtils.toInt(searchObj.optString("passtatus",""), -1)+1);
	}
	
	private void setAdapter(Spinner spinner,int texts){
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		this, texts, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	@Click
	void btnSubmit(){
		String[] seasons={"","01","02","03","04"};
		String[] statuses={"","0","1"};
		Intent data=new Intent();
		Map<String, Object> map=new HashMap<String, Object>();
		int position1=spinner1View.getSelectedItemPosition();
		int position2=spinner2View.getSelectedItemPosition();
		// Position 0 of the year spinner means no year filter and is sent as an empty string;
		// other positions send the shown year text.
		if(position1==0){
			map.put("year", "");
		}else{
			map.put("year", spinner1View.getSelectedItem());
		}	
		map.put("quarter", seasons[position2]);
		map.put("passtatus", statuses[spinner3View.getSelectedItemPosition()]);
		if(!"03".equalsIgnoreCase(AppContext.getLoginUser().getCppccTitle())){
			name=search1View.getText().toString();
		}
		map.put("name", name);
		JSONObject obj=new JSONObject(map);
		System.out.println(obj.toString());
		// The filter goes back in the "json" extra, with the same key and fields OnAfterViews
		// reads.
		data.putExtra("json", obj.toString());
		this.setResult(RESULT_OK, data);
		activityManager.finishActivity();
	}
}

/*
 * Drives one screen for a quarterly duty report, and the "type" intent extra picks its behaviour:
 * "1" builds a blank form and asks the model for the current season, while "2", "3" and "4" load
 * an existing report by its id and lock or unlock fields to suit. Requests go out through
 * QuaterModel, and each reply returns to OnMessageResponse, which branches on the request URL to
 * fill the form or report the outcome. The action-bar right button submits a new report. The
 * approve, revise and delete buttons first pass through a confirm dialog that checks the fields
 * before calling the model. For members whose title is "01", the reporter field opens a picker,
 * and its results gather in two parallel id and name lists.
 */
package com.michael.cpccqj.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.QuaterModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.AnimUtil;
import com.michael.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委员履职申报的编辑窗口
 */
@EActivity(R.layout.activity_quarter_report)
public class QuarterReportActivity extends _Activity implements BusinessResponse, View.OnClickListener {

	private QuaterModel quaterModel;
	private String type="";//1为新增,2为查看,3为审批,4为修改或删除
	private String txId="";
	private String title="";
	/**
	 * Read from the intent; when it is "0" the instruction field is locked in mode "4" and the
	 * revise check does not demand an instruction.
	 */
	private String pszt="";
	/**
	 * Picked reporter ids and names, kept index-aligned because onActivityResult adds to both or
	 * to neither; each is joined with ";" for display or submit.
	 */
	private List<String> shangbaoIdArray=new ArrayList<String>();
	private	List<String> shangbaoNameArray=new ArrayList<String>();
	private Dialog noticeDialog;
	
	@ViewById Button btnDirect;
	@ViewById EditText shangbaoIdView;//提案人
	@ViewById TextView qua_name;
	@ViewById EditText qua_phone;
	@ViewById EditText qua_address;	
	@ViewById EditText qua_commi;
	@ViewById EditText qua_life;
	@ViewById EditText qua_problem;
	@ViewById EditText qua_suggest;	
	@ViewById EditText qua_direct;
	@ViewById Spinner spinner1View;
	@ViewById Spinner spinner2View;
	@ViewById Button btnRevise;
	@ViewById Button btnDelete;	
	@ViewById LinearLayout linDirect;
	@ViewById LinearLayout lin_commi;
	@ViewById LinearLayout spinner1Row;
	@ViewById LinearLayout spinner2Row;

	
	@AfterViews
	void onAfterViews(){
		// The listener is registered before any request below is sent, so every reply can reach
		// OnMessageResponse.
		quaterModel = new QuaterModel(this);
		quaterModel.addResponseListener(this);
		type=this.getIntent().getStringExtra("type");
		txId=this.getIntent().getStringExtra("id");
		title=this.getIntent().getStringExtra("title");
		pszt=this.getIntent().getStringExtra("pszt");
		this.setActionBarTitle(title);
		//下面是新增的处理
		if("1".equalsIgnoreCase(type)){
			// Title "01" swaps the fixed name label for a reporter field that only fills through
			// the picker, so the submit later sends the picked ids instead of the login user's id.
			if("01".equalsIgnoreCase(AppContext.getLoginUser().getCppccTitle())){
				qua_name.setVisibility(View.GONE);
				shangbaoIdView.setVisibility(View.VISIBLE);
				shangbaoIdView.setLongClickable(false);//禁止长按拷贝
				shangbaoIdView.setOnClickListener(this);
			}else{
				qua_name.setText(AppContext.getLoginUser().getLoginname());
			}
			
			qua_phone.setInputType(InputType.TYPE_CLASS_PHONE);
			// The season spinner has its adapter before the QUARTER_NOW reply, which then selects
			// the current season, so a submit before or without that reply still has a season.
			setAdapter(spinner1View, R.array.season);
			quaterModel.getNowSeason(true);
		//下面是查看的
		}else if("2".equalsIgnoreCase(type)){
			// Read-only view: the text fields are disabled and the season row hidden; the content
			// reply then fills them.
			this.setBtnInvisible(false);
			spinner1Row.setVisibility(View.GONE);
			qua_address.setEnabled(false);
			qua_phone.setEnabled(false);
			qua_life.setEnabled(false);
			qua_problem.setEnabled(false);
			qua_suggest.setEnabled(false);
			qua_direct.setEnabled(false);
			linDirect.setVisibility(View.VISIBLE);
			lin_commi.setVisibility(View.VISIBLE);
			quaterModel.getQuarterContent(txId);
		//下面是审批的
		}else if("3".equalsIgnoreCase(type)){
			// Approval mode: the report fields stay locked but the instruction field stays
			// editable and the approve button is shown.
			this.setBtnInvisible(false);
			spinner1Row.setVisibility(View.GONE);
			btnDirect.setVisibility(View.VISIBLE);
			linDirect.setVisibility(View.VISIBLE);
			lin_commi.setVisibility(View.VISIBLE);
			qua_address.setEnabled(false);
			qua_phone.setEnabled(false);
			qua_life.setEnabled(false);
			qua_problem.setEnabled(false);
			qua_suggest.setEnabled(false);
			quaterModel.getQuarterContent(txId);
			//下面是审批按钮
			btnDirect.setOnClickListener(this);
		//下面是修改和删除
		}else if("4".equalsIgnoreCase(type)){
			// Both spinners get adapters here so the content reply can move them to the stored
			// quarter and year.
			this.setBtnInvisible(false);
			if("0".equalsIgnoreCase(pszt)){
				qua_direct.setEnabled(false);
			}
			qua_commi.setEnabled(true);
			spinner2Row.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.VISIBLE);
			btnRevise.setVisibility(View.VISIBLE);
			quaterModel.getQuarterContent(txId);
			linDirect.setVisibility(View.VISIBLE);
			lin_commi.setVisibility(View.VISIBLE);
			setAdapter(spinner1View, R.array.season);
			 setAdapter(spinner2View, R.array.year);
			 btnRevise.setOnClickListener(this);
			 btnDelete.setOnClickListener(this);
		}		
	}
		
	@Override
	protected void onRightButtonClicked() {
	    String tel=qua_phone.getText().toString();
		// quarts maps spinner position 0-3 to the codes "01"-"04", so the third entry sends "03";
		// the year is the current calendar year, not a chosen one.
		String[] quarts={"01","02","03","04"};
		String quarter=quarts[spinner1View.getSelectedItemPosition()];
		String address=qua_address.getText().toString();
		String w1=qua_life.getText().toString();
		String w2=qua_problem.getText().toString();
		String w3=qua_suggest.getText().toString();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy");
		String year=sdf.format(new Date());
		// Checks run in order and only the first empty field is reported, using that field's hint
		// as the message; the suggestion field w3 may be empty.
		if(StringUtils.isEmpty(tel)){
			showToast(qua_phone.getHint());
		}else if(StringUtils.isEmpty(address)){
			showToast(qua_address.getHint());
		}else if(StringUtils.isEmpty(w1)){
			showToast(qua_life.getHint());
		}else if(StringUtils.isEmpty(w2)){
			showToast(qua_problem.getHint());
		}else{
			String userId="";
			// Title "01" sends the picked reporters as one ";"-joined string, empty when none were
			// picked; other users report for themselves.
			if("01".equalsIgnoreCase(AppContext.getLoginUser().getCppccTitle())){
				userId=getshangbaoId();
			}else{
				userId=AppContext.getLoginUser().getId();
			}
			quaterModel.submitQuarter(userId, tel, address, year, quarter, w1, w2, w3);
		}		
	}
	
	private void setAdapter(Spinner spinner,int texts){
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		this, texts, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Every reply is parsed into a map and its body rows before the URL decides which request
		// it answers.
		Map<String,Object> localMap=getMap(jo);
		List<Map<String,String>> bodyList=XmlParseUtils.getBody(localMap);
		if(APIw.QUARTER_SUBMIT.equalsIgnoreCase(url)){		
			if(XmlParseUtils.isSuccess(localMap)){
				showAlert("提交成功！",new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activityManager.finishActivity();						
					}
				});									
			}else{
				showAlert("操作失败！");
			}	
		}else if(APIw.QUARTER_CONTENT.equalsIgnoreCase(url)){
			if("4".equalsIgnoreCase(type)){
				// The stored quarter code becomes a position by subtracting one, so "03" selects
				// index 2; the year is matched by text against the year array, and the spinner
				// stays put if nothing matches.
				spinner1View.setSelection(Integer.parseInt(bodyList.get(0).get("quarter"))-1);
				String[] years=this.getResources().getStringArray(R.array.year);
				for(int i=0;i<years.length;i++){
					if(years[i].equalsIgnoreCase(bodyList.get(0).get("year"))){
						spinner2View.setSelection(i);
					}
				}				
			}			
			qua_commi.setText(bodyList.get(0).get("specialcommittees"));
			qua_name.setText(bodyList.get(0).get("username"));
			qua_phone.setText(bodyList.get(0).get("tel"));	
			// Hints are cleared as each field is filled, so an empty stored value shows blank
			// rather than the input prompt.
			qua_phone.setHint("");
			qua_address.setText(bodyList.get(0).get("address"));
			qua_address.setHint("");
			qua_life.setText(bodyList.get(0).get("w1"));
			qua_life.setHint("");
			qua_problem.setText(bodyList.get(0).get("w2"));
			qua_problem.setHint("");
			qua_suggest.setText(bodyList.get(0).get("w3"));
			qua_suggest.setHint("");
			qua_direct.setText(bodyList.get(0).get("ps"));
			qua_direct.setHint("");
		}else if(APIw.QUARTER_UPDATE.equalsIgnoreCase(url)){
			if(XmlParseUtils.isSuccess(localMap)){
				showResult("修改成功！");
				// RESULT_OK tells the opening screen the record changed; showResult closes this
				// screen once the alert is confirmed.
				this.setResult(RESULT_OK);
			}else{
				showAlert("操作失败！");
			}
		}else if(APIw.QUARTER_DELETE.equalsIgnoreCase(url)){
			if(XmlParseUtils.isSuccess(localMap)){
				showResult("删除成功！");
				this.setResult(RESULT_OK);
			}else{
				showAlert("操作失败！");
			}
		}else if(APIw.QUARTER_DIRECT.equalsIgnoreCase(url)){
			if(XmlParseUtils.isSuccess(localMap)){
				showResult("审批成功！");
				this.setResult(RESULT_OK);
			}else{
				showAlert("操作失败！");
			}
		}else if(APIw.QUARTER_NOW.equalsIgnoreCase(url)){
			// If the reply has no rows, the season spinner stays on its first season.
			if(bodyList.size()>0){
				// Same quarter-to-position rule as the content reply: "02" gives position 1.
				int season=Integer.parseInt(bodyList.get(0).get("quarter"))-1;
				spinner1View.setSelection(season);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each button opens the confirm dialog with its action code, "1" approve, "2" revise, "3"
		// delete; the reporter field opens the picker instead.
		switch(v.getId()){
		case R.id.shangbaoIdView:
			showAdd(333);
			break;		
		case R.id.btnRevise:
			showNoticeDialog("您确定要修改吗？","2");
			break;
		case R.id.btnDelete:
			showNoticeDialog("您确定要删除吗？","3");
			break;
		case R.id.btnDirect:
			showNoticeDialog("您确定要审批吗？","1");
			break;
	    default:
	    	break;
		}
	}
	
	//弹出一个窗口去选择人员
	private void showAdd(int requestCode) {
		// The picked person comes back through onActivityResult in "id" and "name" extras; the
		// request code is not checked there.
		Intent intent = new Intent(this, ProposalPeoplesActivity_.class);		
		startActivityForResult(intent, requestCode);
		AnimUtil.setTransition(this, 1);
	}
	
	//传递值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String id = data.getStringExtra("id");
			// A person picked twice is kept once, so picking A, B, then A again shows "A;B"; the
			// text is rebuilt from the whole list and the cursor moved to its end.
			if (!shangbaoIdArray.contains(id)) {
				shangbaoIdArray.add(id);
				shangbaoNameArray.add(data.getStringExtra("name"));
			}
			shangbaoIdView.setText(getshangbaoName());
			shangbaoIdView.requestFocus();
			shangbaoIdView.setSelection(shangbaoIdView.length());
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	//显示名字
	private String getshangbaoName() {
		// Puts ";" only between entries: ["A","B"] gives "A;B", and an empty list gives an empty
		// string.
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String name : shangbaoNameArray) {
			if (!first)
				sb.append(";");
			sb.append(name);
			first = false;
		}
		return sb.toString();
	}
	
	private String getshangbaoId() {
		// Same join for ids, in the same order as the names.
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String id : shangbaoIdArray) {
			if (!first)
				sb.append(";");
			sb.append(id);
			first = false;
		}
		return sb.toString();
	}
	
	/**
	 * action holds the action code "1", "2" or "3".
	 */
	private void showNoticeDialog(String msg,final String action) {			
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定",
			new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					if("1".equalsIgnoreCase(action)){
						// Approval needs non-empty instruction text; otherwise only a toast is
						// shown and nothing is sent.
						if("".equalsIgnoreCase(qua_direct.getText().toString())){
							showToast("请填写审批内容");
						}else{
							quaterModel.directQuarter(txId, qua_direct.getText().toString());
						}						
					}else if("2".equalsIgnoreCase(action)){
						String tel=qua_phone.getText().toString();
						String[] quarts={"01","02","03","04"};
						String quarter=quarts[spinner1View.getSelectedItemPosition()];
						String address=qua_address.getText().toString();
						String w1=qua_life.getText().toString();
						String w2=qua_problem.getText().toString();
						String w3=qua_suggest.getText().toString();
						// Unlike a new submit, a revise sends the year chosen in spinner2View, and
						// its first entry (position 0) is rejected as no year chosen.
						String year=(String) spinner2View.getSelectedItem();
						String ps=qua_direct.getText().toString();
						if(spinner2View.getSelectedItemPosition()==0){
							showToast("请选择年份");
						}else if(StringUtils.isEmpty(tel)){
							showToast("请填写联系电话");
						}else if(StringUtils.isEmpty(address)){
							showToast("请填写联系村");
						}else if(StringUtils.isEmpty(w1)){
							showToast("请填写本季度“一村一委员”履职开展情况");
						}else if(StringUtils.isEmpty(w2)){
							showToast("请填写存在的问题、困难及建议");
						}else if(StringUtils.isEmpty(ps)&&!"0".equalsIgnoreCase(pszt)){
							showToast("请填写领导批示");
						}else{
							quaterModel.updateQuarter(tel, address, year, quarter, w1, w2, w3, ps, txId);
						}						
					}else if("3".equalsIgnoreCase(action)){
						quaterModel.deleteQuarter(txId); 
					}
				}
			});
		// Cancel only dismisses the dialog; no request is made.
		builder.setNegativeButton("取消",
			new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Shows a success message and finishes the screen once the user confirms it.
	 */
	private void showResult(String result) {
		this.showAlert(result, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activityManager.finishActivity();
			}
		});
	}	
	
}

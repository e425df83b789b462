/*
 * Shows the counters and actions for one file. On view setup it creates a NewsFModel, registers
 * itself as the response listener, shows a spinner dialog and requests the detail for the "id"
 * extra. Every reply arrives in OnMessageResponse, which picks the branch by request URL, updates
 * the four int fields and calls refresh to redraw the three text views. The collect and zan taps
 * only send requests; the displayed state changes when a successful reply comes back, or when a
 * comment screen started with code 111 returns RESULT_OK. onInit is an empty hook that subclasses
 * can override to read the detail row.
 */
package com.michael.cpccqj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.NewsFModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class MaterialDetail_Activity extends _Activity implements BusinessResponse {
	
	/**
	 * iscollect and isrecommend are used as 0/1 flags; all four values stay 0 until the detail
	 * reply fills them.
	 */
	private int iscollect = 0,isrecommend=0,recommendnumber=0,discussnumber=0;
	
	@ViewById
	TextView lookView,collectView,zanView;
	
	protected String fileId;
	
	NewsFModel fmodel;
	
	protected ProgressDialog pd;
	
	@AfterViews void onAfterViews() {
		Bundle extras = getIntent().getExtras();
		
		fmodel = new NewsFModel(this);
		fmodel.addResponseListener(this);
		
		// fileId is reused by every later request and Intent; the extras Bundle is assumed to be
		// present.
		fileId = extras.getString("id");
		
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("请稍候...");
		pd.show();
		
		fmodel.getFileDetail(fileId,false);
		setActionBarTitle(extras.getString("title"));
	}
	
	@Click void lookView() {
		Intent intent=new Intent(this,MaterialCommentsActivity_.class);
		intent.putExtra("id", fileId);
		startRightIn(intent);
	}
	
	@Click void collectView() {
		// Toggles on the current flag: 1 sends a cancel, anything else sends an add. The flag
		// itself changes only when the reply reports success.
		if(iscollect==1) fmodel.cancelFileCollect(fileId); else fmodel.addFileCollect(fileId);
	}
	
	@Click void zanView() {
		fmodel.addFileZan(fileId);
	}
	
	@Click void commentView() {
		Intent intent=new Intent(this,MaterialSubmitActivity_.class);
		intent.putExtra("id", fileId);
		startActivityForResult(intent, 111);
		setTransition(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		// Code 111 matches commentView, so only a successful comment submission bumps the count
		// locally (for example 4 becomes 5) without fetching the detail again.
		if (resultCode == RESULT_OK&&requestCode==111) {
			discussnumber = (discussnumber+1);
			refresh();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Map<String,Object> map = getMap(jo);
		List<Map<String,String>> list = XmlParseUtils.getBody(map);
		boolean res = XmlParseUtils.isSuccess(map);
		if(url.equalsIgnoreCase(APIw.FILE_DETAIL)) {
			// Only the first row of the detail body is read, so the body must hold at least one
			// row.
			Map<String,String> data = list.get(0);
			// The 0 passed to StringUtils.toInt is the default for this field.
			discussnumber = StringUtils.toInt(data.get("discussnumber"),0);
			iscollect = StringUtils.toInt(data.get("iscollect"),0);
			isrecommend = StringUtils.toInt(data.get("isrecommend"),0);
			recommendnumber = StringUtils.toInt(data.get("recommendnumber"),0);
			// refresh runs before onInit, so a subclass sees the counters already drawn.
			refresh();
			onInit(data);
		} else if(url.equalsIgnoreCase(API.FILE_COLLECT_ADD)) {
			showToast(res?"收藏成功!":"操作失败!");
			if(res) {
				iscollect = 1;
				refresh();
			}
		} else if(url.equalsIgnoreCase(API.FILE_COLLECT_CANCEL)) {
			showToast(res?"取消收藏成功!":"操作失败!");
			if(res) {
				iscollect = 0;
				refresh();
			}
		} else if(url.equalsIgnoreCase(API.FILE_RECOMMEND)) {
			showToast(res?"推荐成功!":"操作失败!");
			if(res) {
				isrecommend = 1;
				// The recommend count is raised locally (7 becomes 8) rather than reloaded.
				recommendnumber = recommendnumber+1;
				refresh();
			}
		}
	}
	
	protected void onInit(Map<String,String> data) {
		
	}
	
	protected void refresh() {
		if(iscollect==1) UIHelper.setCompoundDrawableTop(collectView, R.drawable.material_collect_hl);
		else UIHelper.setCompoundDrawableTop(collectView, R.drawable.material_collect);
		// Only the highlighted icon is set here; with isrecommend 0 the zan icon is left as it
		// already is.
		if(isrecommend==1) UIHelper.setCompoundDrawableLeft(zanView, R.drawable.material_zan_hl);
		lookView.setText(discussnumber+"");
		zanView.setText(recommendnumber+"");
	}

}

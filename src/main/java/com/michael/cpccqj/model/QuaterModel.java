/*
 * Sends the quarterly report requests: submit, list, read, direct, update, delete and the current
 * season lookup. Each method builds a fresh parameter map and hands it to the inherited
 * sendRequest with an APIw endpoint. Every method except submitQuarter, getQuarterContent and
 * getNowSeason takes the user id from AppContext.getLoginUser(), so those others need a logged-in
 * user.
 */
package com.michael.cpccqj.model;

import android.content.Context;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class QuaterModel extends BaseModel {

	public QuaterModel(Context context) {
		super(context);
	}
	
	/**
	 * The user id comes from the caller here, while updateQuarter and deleteQuarter read it from
	 * the logged-in user.
	 */
	public void submitQuarter(String userid, String tel, String address, String year, String quarter, 
			String w1, String w2, String w3) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userid);
		params.put("tel", tel);
		params.put("address", address);
		params.put("year", year);
		params.put("quarter", quarter);
		params.put("w1", w1);
		params.put("w2", w2);
		params.put("w3", w3);
		sendRequest(APIw.QUARTER_SUBMIT, params);
	}
	
	public void getQuarterList(int page, String passstatus, String passperiod, String year, String quarter) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", page);
		// The filters go out under the keys as written: passstatus as passtatus and passperiod as
		// name.
		params.put("passtatus", passstatus);
		params.put("name", passperiod);
		params.put("year", year);
		params.put("quarter", quarter);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.QUARTER_LIST, params);
	}
	
	public void getQuarterContent(String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		sendRequest(APIw.QUARTER_CONTENT, params);
	}
	
	public void directQuarter(String id, String direct) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// The direct text is sent under ps, the same key that updateQuarter uses for its ps
		// argument.
		params.put("ps", direct);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.QUARTER_DIRECT, params);
	}
	
	/**
	 * Sends the full form again with the record id; userId is taken from the login user, not
	 * passed in.
	 */
	public void updateQuarter(String tel, String address, String year, String quarter, 
			String w1, String w2, String w3, String ps, String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		params.put("tel", tel);
		params.put("address", address);
		params.put("year", year);
		params.put("quarter", quarter);
		params.put("w1", w1);
		params.put("w2", w2);
		params.put("w3", w3);
		params.put("ps", ps);
		params.put("id", id);
		sendRequest(APIw.QUARTER_UPDATE, params);
	}
	
	public void deleteQuarter(String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		params.put("id", id);
		sendRequest(APIw.QUARTER_DELETE, params);
	}
	
	/**
	 * isShowProgress is passed straight through as the third sendRequest argument.
	 */
	public void getNowSeason(boolean isShowProgress) {
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.QUARTER_NOW, params, isShowProgress);
	}
}

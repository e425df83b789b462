/*
 * Builds parameters for the advice-request and survey screens and passes them to
 * BaseModel.sendRequest, with one new map per call. The list and detail of advice requests carry
 * no user data. The apply list, the apply itself and the survey list add the logged-in user's id,
 * so those need a login first.
 */
package com.michael.cpccqj.model;

import android.content.Context;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.protocol.API;
import com.michael.framework.BaseModel;

import java.util.HashMap;
import java.util.Map;

/*
 * 征询意见、问卷调查
 */
public class IdeaModel extends BaseModel {

	public IdeaModel(Context context) {
		super(context);
	}

	/*
	 * 征询意见列表
	 */
	public void getList(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(API.IDEA_LIST, params);
	}

	/*
	 * 征询意见详细
	 */
	public void getDetail(String adviceId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("adviceId", adviceId);
		sendRequest(API.IDEA_DETAIL, params);
	}

	/*
	 * 我的参评申请列表
	 */
	public void getApplyList(String adviceId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("adviceId", adviceId);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(API.IDEA_APPLY_LIST, params);
	}

	/*
	 * 提交参评申请
	 */
	public void apply(String adviceId, String title, String content, String contactWay){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("adviceId", adviceId);
		params.put("userId", AppContext.getLoginUser().getId());
		params.put("title", title);
		// The content argument is sent under the key adviceContent, not content.
		params.put("adviceContent", content);
		params.put("contactWay", contactWay);
		sendRequest(API.IDEA_APPLY, params);
	}

	/*
	 * 参评申请详细
	 */
	public void getApplyDetail(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		// Sent under the key id, unlike the adviceId key used by the other calls.
		params.put("id", id);
		sendRequest(API.IDEA_APPLY_DETAIL, params);
	}

	/*
	 * 问卷列表
	 */
	public void getSurveyList(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(API.SURVEY_LIST, params);
	}
}

/*
 * Sends the proposal module's requests: period lookups, statistics, lists by role, feedback,
 * submission and detail, all to the address returned by its own getURL. Most calls add the current
 * user's id from AppContext.getLoginUser(), and submission and the person lookup use
 * AppConfig.DEFAULT_PERIODSESSION instead of a caller-chosen period. getSum and setPercent work
 * locally on a statistics list of string maps, without sending a request.
 */
package com.michael.cpccqj.model;

import android.content.Context;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.protocol.UserInfo;
import com.michael.framework.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 提案
 */
public class ProposalModel extends BaseModel {

	public ProposalModel(Context context) {
		super(context);
	}

	@Override
	protected String getXLH() {
		return "YOUR_XLH_PLACEHOLDER";
	}
	
	/**
	 * This model sends to its own service address instead of BaseModel's (the system property
	 * cpccqj.server, else the fixed one).
	 */
	@Override
	protected String getURL(){
		return System.getProperty("cpccqj.server", "http://service.example:81/outService_qj/services/CdtOutNewAccess");
	}
	
	/*
	 * 期数下拉
	 */
	public void getPeriod(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.PROPOSAL_PERIOD, params, false);
	}
	/*
	 * 按当前期数查询期数
	 */
	public void getPeriod3(String periodSessionNow){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("periodSessionNow", periodSessionNow);
		sendRequest(APIw.PROPOSAL_PERIOD_THREE, params, false);
	}
	
	/*
	 * 提案委員id
	 */
	public void getProposerId(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Uses the user's keyid, not the id that the other requests send.
		params.put("keyId", AppContext.getLoginUser().getKeyid());
		sendRequest(API.PROPOSAL_WEIYUAN_ID, params, false);
	}
	
	/*
	 * 统计
	 */
	public void getStatistic(int type, String period, boolean reload){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("periodSession", period);
		// Starts from the detail endpoint; type 1 switches to the column endpoint, type 2 to the
		// type endpoint, and any other value keeps detail.
		String api = APIw.PROPOSAL_STATISTIC_DETAIL;
		if(type == 1){
			api = APIw.PROPOSAL_STATISTIC_COLUMN;
		}else if(type == 2){
			api = APIw.PROPOSAL_STATISTIC_TYPE;
		}
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(api, params, reload);
	}
	
	//统计总数
	public int getSum(List<Map<String, String>> list){
		int sum = 0;
		for(Map<String, String> map : list){
			// A missing or non-numeric proposalcount makes Integer.parseInt throw
			// NumberFormatException; an empty list gives 0.
			sum += Integer.parseInt(map.get("proposalcount"));
		}
		return sum;
	}
	
	//设置percent
	public void setPercent(List<Map<String, String>> list, int type){
		// Index 0 is skipped. Type 1 copies columnnum into percent; any other type copies
		// categorynum and, when present, categoryname under columnname, so both kinds leave the
		// same percent and columnname keys. Percent is copied from the server value here, not
		// computed as in OpinionModel.
		for(int i = 1; i < list.size(); i++){
			Map<String, String> map = list.get(i);
			if(type == 1){
				map.put("percent", map.get("columnnum"));
				if(map.containsKey("columnname")){
					map.put("columnname", map.get("columnname"));
				}
			}else{
				map.put("percent", map.get("categorynum"));
				if(map.containsKey("categoryname")){
					map.put("columnname", map.get("categoryname"));
				}
			}
		}
	}

	/*
	 * 提案列表
	 */
	public void getList(String summary, String category, String name,String periodSession,int page){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summary", summary);
		params.put("category", category);
		params.put("periodSession", periodSession);
		params.put("name", name);
		params.put("pageIndex", page);
		params.put("pageSize", 20);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.PROPOSAL_LIST, params);
	}
	
	/*
	 * 提案答复列表
	 */
	public void getFeedbackList(String summary, String category, String name, String periodSession, int page){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summary", summary);
		params.put("category", category);
		params.put("periodSession", periodSession);
		params.put("name", name);
		// The proposer id is read from the static AppContext.PROPOSER_ID as it stands at call
		// time, not from the login user; getProposerId is the request that asks the server for
		// that id.
		params.put("proposerId", AppContext.PROPOSER_ID);
		params.put("pageIndex", page);
		params.put("pageSize", 20);
		sendRequest(APIw.PROPOSAL_FEEDBACK_LIST, params);
	}
	public void getFeedback(String proposalId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("proposalId", proposalId);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.PROPOSAL_FEEDBACK_DETAIL, params);
	}
	
	/**
	 * All seven values are forwarded unchanged, with content sent under the key feedbackText.
	 */
	public void addFeedback(String id,String proposalId,String proposerId,String content, String attitudesFeedback, String resultFeedback, String feedbackStatus){
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("id", id);
		
		params.put("proposalId", proposalId);
		params.put("proposerId", proposerId);
		params.put("feedbackText", content);
		params.put("attitudesFeedback", attitudesFeedback);
		params.put("resultFeedback", resultFeedback);
		params.put("feedbackStatus", feedbackStatus);
		sendRequest(APIw.PROPOSAL_FEEDBACK_SUBMIT, params);
	}
	
	/*
	 * 提案-(领衔下)落实反馈列表
	 */
	public void getLvzhiFankui(String summary, String category, String periodSession, String status){
		// Sends the status filter alongside the summary, category and period filters and the
		// current user's id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summary", summary);
		params.put("category", category);
		params.put("periodSession", periodSession);
		params.put("status", status);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.PROPOSAL_LIST_LVZHIFK, params);
	}
	
	/*
	 * 领衔提案列表
	 */
	public void getListForFirst(String summary, String category, String periodSession, String status){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summary", summary);
		params.put("category", category);
		params.put("periodSession", periodSession);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.PROPOSAL_LIST_LINGXIAN, params, false);
	}
	
	/*
	 * 附议提案列表
	 */
	public void getListForSecond(String summary, String category, String periodSession){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summary", summary); 
		params.put("category", category);
		params.put("periodSession", periodSession);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.PROPOSAL_LIST_FUYI, params, false);
	}
	
	/*
	 * 个人(领衔人)
	 */
	public void getPeoples(String name){
		// The period is fixed to AppConfig.DEFAULT_PERIODSESSION, so only the name narrows the
		// search.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("periodSession", AppConfig.DEFAULT_PERIODSESSION);
		sendRequest(APIw.PROPOSAL_LIST_PERSON, params, false);
	}
	/*
	 * 添加
	 */
	public void addProposal(String title, String content, String basis, String people, String fuyiIds){
		Map<String, Object> params = new HashMap<String, Object>();
		UserInfo info = AppContext.getLoginUser();
		params.put("summary", title);
		params.put("text", content);
		// The period is the configured default and zhuban is left empty. The current user is both
		// lingxianId and userId, and fuyiIds goes through as a single string.
		params.put("periodSession", AppConfig.DEFAULT_PERIODSESSION);
		params.put("zhuban", "");
		params.put("basis", basis);
		params.put("lingxianId", info.getId());
		params.put("fuyiId", fuyiIds);
		params.put("userId", info.getId());
		sendRequest(APIw.PROPOSAL_ADD, params);
	}
	/*
	 * 提案详细
	 */
	public void proposalDetail(String proposalId, int type){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		String api = "";
		// Type 0 sends the proposal under the key id, while types 1 and 2 send it under
		// proposalId, each to its own endpoint.
		switch(type){
		case 0:
			api = APIw.PROPOSAL_DETAIL1;
			params.put("id", proposalId);
			break;
		case 1:
			api = APIw.PROPOSAL_DETAIL2;
			params.put("proposalId", proposalId);
			break;
		case 2:
			api = APIw.PROPOSAL_DETAIL3;
			params.put("proposalId", proposalId);
			break;
		default:
			break;
		}
		sendRequest(api, params);
	}
}

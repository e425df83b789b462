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

	/**
	 * Replaces BaseModel's getXLH value for this model.
	 */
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
	public void getPeriod3(String str){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("periodSessionNow", str);
		sendRequest(APIw.PROPOSAL_PERIOD_THREE, params, false);
	}
	
	/*
	 * 提案委員id
	 */
	public void getProposerId(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyId", AppContext.getLoginUser().getKeyid());
		sendRequest(API.PROPOSAL_WEIYUAN_ID, params, false);
	}
	
	/*
	 * 统计
	 */
	public void getStatistic(int type, String period, boolean reload){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("periodSession", period);
		String bookmark = APIw.PROPOSAL_STATISTIC_DETAIL;
		if(type == 1){
			bookmark = APIw.PROPOSAL_STATISTIC_COLUMN;
		}else if(type == 2){
			bookmark = APIw.PROPOSAL_STATISTIC_TYPE;
		}
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(bookmark, params, reload);
	}
	
	//统计总数
	public int getSum(List<Map<String, String>> list){
		int sum = 0;
		for(Map<String, String> map : list){
			sum += Integer.parseInt(map.get("proposalcount"));
		}
		return sum;
	}
	
	//设置percent
	public void setPercent(List<Map<String, String>> list, int ztc){
		for(int i = 1; i < list.size(); i++){
			Map<String, String> map = list.get(i);
			if(ztc == 1){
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
	public void getList(String bt, String lx, String category,String period,int page){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summary", bt);
		params.put("category", lx);
		params.put("periodSession", period);
		params.put("name", category);
		params.put("pageIndex", page);
		params.put("pageSize", 20);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.PROPOSAL_LIST, params);
	}
	
	/*
	 * 提案答复列表
	 */
	public void getFeedbackList(String bt, String content, String pc, String period, int page){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summary", bt);
		params.put("category", content);
		params.put("periodSession", period);
		params.put("name", pc);
		params.put("proposerId", AppContext.PROPOSER_ID);
		params.put("pageIndex", page);
		params.put("pageSize", 20);
		sendRequest(APIw.PROPOSAL_FEEDBACK_LIST, params);
	}
	public void getFeedback(String xgjbh){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("proposalId", xgjbh);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.PROPOSAL_FEEDBACK_DETAIL, params);
	}
	
	/**
	 * unitId is sent as proposalId and coserId as proposerId.
	 */
	public void addFeedback(String id,String unitId,String coserId,String content, String status1, String status2, String status3){
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("id", id);
		
		params.put("proposalId", unitId);
		params.put("proposerId", coserId);
		params.put("feedbackText", content);
		params.put("attitudesFeedback", status1);
		params.put("resultFeedback", status2);
		params.put("feedbackStatus", status3);
		sendRequest(APIw.PROPOSAL_FEEDBACK_SUBMIT, params);
	}
	
	/*
	 * 提案-(领衔下)落实反馈列表
	 */
	public void getLvzhiFankui(String bt, String lx, String cate, String pass){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summary", bt);
		params.put("category", lx);
		params.put("periodSession", cate);
		params.put("status", pass);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.PROPOSAL_LIST_LVZHIFK, params);
	}
	
	/*
	 * 领衔提案列表
	 */
	public void getListForFirst(String bt, String lx, String cate, String status){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summary", bt);
		params.put("category", lx);
		params.put("periodSession", cate);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.PROPOSAL_LIST_LINGXIAN, params, false);
	}
	
	/*
	 * 附议提案列表
	 */
	public void getListForSecond(String bt, String status, String cate){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("summary", bt); 
		params.put("category", status);
		params.put("periodSession", cate);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.PROPOSAL_LIST_FUYI, params, false);
	}
	
	/*
	 * 个人(领衔人)
	 */
	public void getPeoples(String name){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("periodSession", AppConfig.DEFAULT_PERIODSESSION);
		sendRequest(APIw.PROPOSAL_LIST_PERSON, params, false);
	}
	/*
	 * 添加
	 */
	public void addProposal(String title, String content, String other, String people, String xiebans){
		Map<String, Object> params = new HashMap<String, Object>();
		UserInfo info = AppContext.getLoginUser();
		params.put("summary", title);
		params.put("text", content);
		params.put("periodSession", AppConfig.DEFAULT_PERIODSESSION);
		params.put("zhuban", "");
		params.put("basis", other);
		params.put("lingxianId", info.getId());
		params.put("fuyiId", xiebans);
		params.put("userId", info.getId());
		sendRequest(APIw.PROPOSAL_ADD, params);
	}
	/*
	 * 提案详细
	 */
	public void proposalDetail(String xgjbh, int type){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		String bookmark = "";
		switch(type){
		case 0:
			bookmark = APIw.PROPOSAL_DETAIL1;
			params.put("id", xgjbh);
			break;
		case 1:
			bookmark = APIw.PROPOSAL_DETAIL2;
			params.put("proposalId", xgjbh);
			break;
		case 2:
			bookmark = APIw.PROPOSAL_DETAIL3;
			params.put("proposalId", xgjbh);
			break;
		default:
			break;
		}
		sendRequest(bookmark, params);
	}
}

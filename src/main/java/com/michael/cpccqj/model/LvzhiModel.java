/*
 * Builds parameters for the duty-record screens and sends them through BaseModel.sendRequest with
 * keys from APIw. Calls about the user's own records, feedback and credit add the logged-in user's
 * id, and lookups of one record take a resumptionId. The code-table calls for sessions,
 * categories, types, and period and times codes send an empty or one-key map. Every call builds
 * its own map, so the methods can run in any order.
 */
package com.michael.cpccqj.model;

import android.content.Context;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BaseModel;

import java.util.HashMap;
import java.util.Map;

/*
 * 履职
 */
public class LvzhiModel extends BaseModel {

	public LvzhiModel(Context context) {
		super(context);
	}

	/*
	 * 我的履职列表
	 */
	public void getMyList(String type1, String theme){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		// type1 and theme go out under the keys clazz and title.
		params.put("clazz", type1);
		params.put("title", theme);
		sendRequest(APIw.LVZHI_LIST, params);
	}

	/*
	 * 履职详细
	 */
	public void getDetail(String resumptionId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("resumptionId", resumptionId);
		sendRequest(APIw.LVZHI_DETAIL, params);
	}

	/*
	 * 履职参会情况
	 */
	public void getPartMeet(String resumptionId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("resumptionId", resumptionId);
		sendRequest(APIw.LVZHI_PART_MEET, params);
	}

	/*
	 * 履职子类型
	 */
	public void getSub(String resumptionId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("resumptionId", resumptionId);
		sendRequest(APIw.LVZHI_SUB, params);
	}

	/*
	 * 履职反馈
	 */
	public void addFeedBack(String resumptionId, String content){
		Map<String, Object> params = new HashMap<String, Object>();
		// This overload adds feedback to one record, sending the record id together with the user
		// id and the text.
		params.put("resumptionId", resumptionId);
		params.put("userId", AppContext.getLoginUser().getId());
		params.put("content", content);
		sendRequest(APIw.LVZHI_FEEDBACK, params);
	}

	/*
	 * 履职上报
	 */
	public void addFeedBack(String type, String sj, String address, String content){
		// Java picks this four-argument overload by arity. It passes the same APIw.LVZHI_FEEDBACK
		// key as the two-argument one, but sends type, sj, address and content with no
		// resumptionId.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		params.put("type", type);
		params.put("sj", sj);
		params.put("address", address);
		params.put("content", content);
		sendRequest(APIw.LVZHI_FEEDBACK, params);
	}

	/*
	 * 我的考核
	 */
	public void getCreditList(String period, String times){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		// period and times share their names with the two codeType values getJieHeCi takes.
		params.put("period", period);
		params.put("times", times);
		sendRequest(APIw.LVZHI_CREDIT, params);
	}

	/*
	 * 全会信息服务站
	 */
	public void getQuanhuiList(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.LVZHI_QUANHUI_LIST, params);
	}

	/*
	 * 届次
	 */
	public void getPeriodSessions(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.LVZHI_JC, params);
	}

	/*
	 * 提案类别
	 */
	public void getCategory(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.LVZHI_TAMC, params);
	}

	/*
	 * 履职类型
	 */
	public void getLvzhiType(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.LVZHI_LZLX, params);
	}

	/*
	 * 届、次代码（codeType 为 period 或 times）
	 */
	public void getJieHeCi(String codeType){
		Map<String, Object> params = new HashMap<String, Object>();
		// codeType is passed through unchecked; keeping it to period or times is up to the caller.
		params.put("codeType", codeType);
		sendRequest(APIw.LVZHI_JHC, params);
	}
}

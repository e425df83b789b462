/*
 * Sends requests for the opinion module's statistics, list, detail, submission and messages, and
 * turns a statistics list into percentages locally. setPercent takes as its denominator a sum such
 * as the one getSum returns over the same list of string maps, so getSum runs first.
 */
package com.michael.cpccqj.model;

import android.content.Context;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 社情民意
 */
public class OpinionModel extends BaseModel {

	public OpinionModel(Context context) {
		super(context);
	}
	
	@Override
	protected String getXLH(){
		return "YOUR_XLH_PLACEHOLDER";
	}

	/*
	 * 统计
	 */
	public void getStatistic(String startTime, String endTime, boolean reload){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		sendRequest(APIw.OPINION_STATISTIC, params, reload);
	}
	
	//统计总数
	public int getSum(List<Map<String, String>> list){
		int sum = 0;
		for(Map<String, String> map : list){
			sum += Integer.parseInt(map.get("total"));
		}
		return sum;
	}
	
	//设置percent
	public void setPercent(List<Map<String, String>> list, int sum){
		// Starts at index 1, so the first entry gets no percent or columnname, even though getSum
		// counts it.
		for(int i = 1; i < list.size(); i++){
			Map<String, String> map = list.get(i);
			int total = Integer.parseInt(map.get("total"));
			map.put("columnname", map.get("ztcmc"));
			// Example: total 1 and sum 3 give 33.333334; times 100 rounds to 3333, and divided by
			// 100 that gives "33.33". With sum 0 the float division does not throw: 0/0 gives NaN,
			// which rounds to 0 and is stored as "0.0".
			float f = total*100.0f/sum;
			map.put("percent", String.valueOf(Math.round(f*100.0f)/100.0f));
		}
	}

	/*
	 * 列表
	 */
	public void getList(String userId, String keyword, int page){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("keyword", keyword);
		params.put("pageIndex", page);
		sendRequest(APIw.OPINION_LIST, params);
	}
	
	/*
	 * 详细
	 */
	public void getDetail(String xgjbh, int type){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("xgjbh", xgjbh);
		// Types 0 and 1 each send one request, type 2 sends three requests with false as the third
		// flag, and any other value sends nothing.
		switch(type){
		case 0:
			sendRequest(API.OPINION_DETAIL1, params);
			break;
		case 1:
			sendRequest(API.OPINION_DETAIL3, params);
			break;
		case 2:
			sendRequest(API.OPINION_DETAIL2_1, params, false);
			sendRequest(API.OPINION_DETAIL2_2, params, false);
			sendRequest(API.OPINION_DETAIL2_3, params, false);
			break;
		default:
			break;
		}
		
	}
	/*
	 * 添加
	 */
	public void add(String title, String content){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		params.put("title", title);
		params.put("content", content);
		// Both theme fields are always sent empty.
		params.put("oneTheme", "");
		params.put("twoTheme", "");
		sendRequest(APIw.OPINION_ADD, params);
	}
	/*
	 * 消息列表
	 */
	public void getMessageList(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(API.OPINION_MESSAGE_LIST, params);
	}
	/*
	 * 消息详情
	 */
	public void getMessageDetail(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		sendRequest(API.OPINION_MESSAGE_DETAIL, params);
	}
}

/*
 * Builds request parameters for the member studio screens and the video conference lists, and
 * hands each set with its API key to BaseModel.sendRequest. Every method starts from a new map, so
 * calls share no state and can run in any order; none returns a value. The list calls page with a
 * fixed size of 20 and a page number the caller keeps. Studio calls are keyed by the member being
 * viewed, while the two conference calls use the logged-in user's id.
 */
package com.michael.cpccqj.model;

import android.content.Context;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.GZSMessageInfo;
import com.michael.cpccqj.protocol.GZSNewsInfo;
import com.michael.cpccqj.protocol.GZSPersonInfo;
import com.michael.cpccqj.protocol.GZSPersonModuleInfo;
import com.michael.framework.BaseModel;

import java.util.HashMap;
import java.util.Map;

/*
 * 委员工作室、视频会议
 */
public class GZSModel extends BaseModel {

	public GZSModel(Context context) {
		super(context);
	}

	/*
	 * 工作室简介
	 */
	public void getIntroduce(){
		Map<String, Object> params = new HashMap<String, Object>();
		// The introduction endpoint takes no parameters, but an empty map is still passed rather
		// than null.
		sendRequest(API.GZS_INTRODUCE, params);
	}

	/*
	 * 工作室简介人员列表
	 */
	public void getIntroducePersonList(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(API.GZS_INTRODUCE_PERSON_LIST, params);
	}

	/*
	 * 个人简介
	 */
	public void getPersonIntroduce(String userId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		sendRequest(API.GZS_PERSON_INTRODUCE, params);
	}

	/*
	 * 本室介绍
	 */
	public void getRoomIntroduce(String userId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		sendRequest(API.GZS_ROOM_INTRODUCE, params);
	}

	/*
	 * 个人模块列表
	 */
	public void getPersonModuleList(String userId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		sendRequest(API.GZS_PERSON_MODULE_LIST, params);
	}

	/*
	 * 模块新闻列表
	 */
	public void getPersonModuleNewsList(GZSPersonModuleInfo module, int page){
		Map<String, Object> params = new HashMap<String, Object>();
		// Both id and modeltype of the module are needed; a null module throws
		// NullPointerException here before any request is made.
		params.put("modelId", module.getId());
		params.put("modelType", module.getModeltype());
		params.put("pageIndex", page);
		// Page size is fixed at 20, so only the page number varies between calls; a caller that
		// needs another size must change it here.
		params.put("pageSize", 20);
		sendRequest(API.GZS_PERSON_MODULE_NEWS_LIST, params);
	}

	/*
	 * 模块新闻详细
	 */
	public void getPersonModuleNewsDetail(GZSNewsInfo news){
		Map<String, Object> params = new HashMap<String, Object>();
		// The detail is addressed by three keys, all copied from the list item, so a GZSNewsInfo
		// built by hand must carry contentid, modelid and modeltype.
		params.put("contentId", news.getContentid());
		params.put("modelId", news.getModelid());
		params.put("modelType", news.getModeltype());
		sendRequest(API.GZS_PERSON_MODULE_NEWS_DETAIL, params);
	}

	/*
	 * 留言列表
	 */
	public void getMessageList(GZSPersonInfo person, int page){
		Map<String, Object> params = new HashMap<String, Object>();
		// Messages are looked up by the studio member's id, not by the logged-in user.
		params.put("userId", person.getUserid());
		params.put("pageIndex", page);
		params.put("pageSize", 20);
		sendRequest(API.GZS_MESSAGE_LIST, params);
	}

	/*
	 * 提交留言
	 */
	public void addMessage(GZSPersonInfo person, GZSMessageInfo info){
		Map<String, Object> params = new HashMap<String, Object>();
		// The message is addressed to the member. Only name, content and contact are taken from
		// info, so its other fields are not sent.
		params.put("userId", person.getUserid());
		params.put("name", info.getName());
		params.put("content", info.getContent());
		params.put("contact", info.getContact());
		sendRequest(API.GZS_MESSAGE_ADD, params);
	}

	/*
	 * 视频会议列表
	 */
	public void getVideoConferenceList(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Reads the logged-in user at call time, so a user must be logged in before either
		// conference list is requested.
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(API.VIDEO_CONFERENCE_LIST, params);
	}

	/*
	 * 视频会议历史列表
	 */
	public void getVideoConferenceHistoryList(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(API.VIDEO_CONFERENCE_HISTORY_LIST, params);
	}
}

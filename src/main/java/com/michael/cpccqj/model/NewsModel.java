/*
 * Builds request parameter maps for the news, notice, file, message and clue screens and passes
 * each, with an endpoint constant from API or APIw, to the inherited sendRequest. Most public list
 * calls funnel through two private helpers that fill in the NPC flag, page size and the third
 * sendRequest argument, so callers pass only a page number and filters. Many methods read the
 * current user from AppContext.getLoginUser() and dereference it without a null check, so a
 * logged-in user must exist before they are called.
 */
package com.michael.cpccqj.model;

import android.content.Context;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.protocol.UserInfo;
import com.michael.framework.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class NewsModel extends BaseModel {

	public NewsModel(Context context) {
		super(context);
	}

	/**
	 * Ordinary dynamic list: NPC flag off, 20 per page, and true as the third sendRequest
	 * argument.
	 */
	public void getDynamicList(int page){
		getDynamicList(false, page, 20, true);
	}
	/**
	 * The npc flag becomes "1" when set and "" otherwise for isNPCAndCPPCC, and title is always
	 * sent empty, so this list cannot be filtered by title.
	 */
	private void getDynamicList(boolean npc, int page, int count, boolean toast){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title", "");
		params.put("isNPCAndCPPCC", npc?"1":"");
		params.put("pageIndex", page);
		params.put("pageSize", count);
		sendRequest(API.DYNAMIC_LIST, params, toast);
	}
	
	public void getDynamicDetail(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		sendRequest(APIw.DYNAMIC_DETAIL, params);
	}
	
	/**
	 * The category string "01,02" carries two categories in one value; getSignList below uses "03"
	 * against the same endpoint, so the two lists differ only in category.
	 */
	public void getNoticeList(int page, String title){
		getNoticeList("01,02", false, page, 20, title, true);
	}
	
	public void getSignList(int page, String title){
		getNoticeList("03", false, page, 20, title, true);
	}
	
	/**
	 * Reads the user from AppContext.getLoginUser() and dereferences it, so a user must be set before
	 * calling.
	 */
	private void getNoticeList(String category, boolean npc, int page, int count, String title, boolean toast){
		Map<String, Object> params = new HashMap<String, Object>();
		UserInfo info = AppContext.getLoginUser();
		params.put("userId", info.getId());
		params.put("title", title);
		params.put("category", category);
		params.put("isNPCAndCPPCC", npc?"1":"");
		params.put("pageIndex", page);
		params.put("pageSize", count);
		sendRequest(APIw.NOTICE_LIST, params, toast);
	}
	
	/**
	 * Sends an empty parameter map, so the endpoint alone selects the data, with false as the
	 * third sendRequest argument; getTitle below works the same way.
	 */
	public void getCurrent(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.AGENT_CURRENT, params, false);
	}
	
	public void getTitle(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.AGENT_TITLE, params, false);
	}
	
	public void getNpcNotice(String nodeid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nodeid", nodeid);
		sendRequest(APIw.ALL_MEET, params, false);
	}
	
	/**
	 * NPC notice list with an empty title filter and the same "01,02" categories as getNoticeList.
	 */
	public void getNpcNoticeList(int page){
		getNoticeList("01,02", true, page, 20, "", true);
	}
	
	/**
	 * Small preview: always page 1 with 5 items and false as the last flag, unlike
	 * getNpcDynamicList, which pages 20 at a time with true.
	 */
	public void getNpcDynamic(){
		getDynamicList(true, 1, 5, false);
	}
	
	public void getNpcDynamicList(int page){
		getDynamicList(true, page, 20, true);
	}
	
	/**
	 * The user id, name and orgid come from the current user.
	 */
	public void addServiceInfo(String adviceId, String title, String content){
		Map<String, Object> params = new HashMap<String, Object>();
		UserInfo user = AppContext.getLoginUser();
		params.put("userid", user.getId());
		params.put("username", user.getUsername());
		params.put("orgid", user.getOrgid());
		params.put("adviceId", adviceId);
		params.put("title", title);
		params.put("adviceContent", content);
		sendRequest(API.COLLECT_ADD, params);
	}
	
	/**
	 * reload is forwarded as the third sendRequest argument, and the user id is sent alongside the
	 * notice id.
	 */
	public void getNoticeDetail(String id, boolean reload){
		Map<String, Object> params = new HashMap<String, Object>();
		UserInfo info = AppContext.getLoginUser();
		params.put("userId", info.getId());
		params.put("id", id);
		sendRequest(APIw.NOTICE_DETAIL, params, reload);
	}
	
	/**
	 * active is forwarded unchanged as an int together with the notice id and the current user's
	 * id.
	 */
	public void sign(String id, int active){
		Map<String, Object> params = new HashMap<String, Object>();
		UserInfo info = AppContext.getLoginUser();
		params.put("id", id);
		params.put("userId", info.getId());
		params.put("active", active);
		sendRequest(API.NOTICE_SIGN, params);
	}
	
	public void getCategory(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.FILE_CATEGORY, params, false);
	}
	
	public void getCategory2(String type){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.FILE_CATEGORY2, params, false);
	}
	
	/**
	 * Filters by the user's cppccunitorg and a fixed auditStatus of "1", plus the caller's
	 * category (lb), type (lx), title (bt), period and times; pageSize is fixed at 20.
	 */
	public void getFileList(int page, String category, String type, String title, String period, String times){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cppccUnitId", AppContext.getLoginUser().getCppccunitorg());
		params.put("auditStatus", "1");
		params.put("lb", category);
		params.put("lx", type);
		params.put("bt", title); //标题
		params.put("pageIndex", page);
		params.put("pageSize", 20);
		params.put("period", period);
		params.put("times", times);
		sendRequest(APIw.FILE_LIST_QH, params);
	}
	
	/**
	 * Uses the same lb/lx/bt filters as getFileList but sends no unit, audit status, period or
	 * times, and it targets a different endpoint.
	 */
	public void getHomeFileList(int page, String category, String type, String title){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lb", category);
		params.put("lx", type);
		params.put("bt", title);
		params.put("pageIndex", page);
		params.put("pageSize", 20);
		sendRequest(APIw.FILE_LIST_HOME, params);
	}
	
	public void getFileDetail(String id, boolean reload){ 
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.FILE_DETAIL_QH, params, reload);
	}
	
	public void getFileCommentList(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		sendRequest(API.FILE_COMMENT_LIST, params);
	}
	
	/**
	 * The comment, recommend and collect calls all identify the file by zhengxieInfoId and the
	 * acting user by userId.
	 */
	public void addFileComment(String id, String content){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("zhengxieInfoId", id);
		params.put("userId", AppContext.getLoginUser().getId());
		params.put("nr", content);
		sendRequest(API.FILE_COMMENT_ADD, params);
	}
	
	public void addFileZan(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("zhengxieInfoId", id);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(API.FILE_RECOMMEND, params);
	}
	
	public void addFileCollect(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("zhengxieInfoId", id);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(API.FILE_COLLECT_ADD, params);
	}
	
	public void cancelFileCollect(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("zhengxieInfoId", id);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(API.FILE_COLLECT_CANCEL, params);
	}
	
	/**
	 * The message endpoints name the current user under the key sjr rather than userId;
	 * getMessageDetail is the exception and uses userid.
	 */
	public void getUnreadCount(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sjr", AppContext.getLoginUser().getId());
		sendRequest(APIw.NEWS_UNREADCOUNT, params);
	}
	
	/**
	 * Only pageIndex is sent; unlike the other lists in this class, no pageSize is set here.
	 */
	public void getMessageList(int page){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sjr", AppContext.getLoginUser().getId());
		params.put("pageIndex", page);
		sendRequest(APIw.NEWS_MESSAGE, params);
	}
	
	public void getMessageDetail(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("userid", AppContext.getLoginUser().getId());
		sendRequest(APIw.NEWS_MESSAGE_DETAIL, params);
	}
	
	public void getReminderList(int page){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sjr", AppContext.getLoginUser().getId());
		params.put("pageIndex", page);
		sendRequest(APIw.NEWS_REMINDER, params);
	}
	
	public void getMessagesForLvZhi(int page){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sjr", AppContext.getLoginUser().getId());
		params.put("pageIndex", page);
		sendRequest(APIw.NEWS_MESSAGE_LVZHI, params);
	}
	
	/**
	 * The message id travels as mid here but as id in deleteMessage, and false is passed as the
	 * third flag.
	 */
	public void setMessageRead(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", id);
		params.put("sjr", AppContext.getLoginUser().getId());
		sendRequest(API.NEWS_MESSAGE_READ, params, false);
	}
	
	public void deleteMessage(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("sjr", AppContext.getLoginUser().getId());
		sendRequest(API.NEWS_MESSAGE_DELETE, params);
	}
	
	/**
	 * Combines the user id and unit org with the bt title filter and auditStatus "1", at 20 per
	 * page.
	 */
	public void getMyFavorite(int page, String title){
		UserInfo user = AppContext.getLoginUser();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", user.getId());
		params.put("cppccUnitId", user.getCppccunitorg());
		params.put("bt", title);
		params.put("auditStatus", "1");
		params.put("pageIndex", page);
		params.put("pageSize", 20);
		
		sendRequest(API.FAVORITE_LIST, params);
	}
	/**
	 * The clue list and clue detail requests send no user data, so they do not need a logged-in
	 * user.
	 */
	public void getClueList(int page){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", page);
		params.put("pageSize", 20);
		sendRequest(API.LVZHI_CLUE_LIST, params);
	}
	public void getClueDetail(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		sendRequest(API.LVZHI_CLUE_DETAIL, params);
	}
}

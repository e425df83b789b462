/*
 * Sends the requests for topics, the discussions posted under them and the comments on those
 * discussions. Each request goes through the inherited sendRequest with an APIw key and a new
 * HashMap of parameters. No method returns data or keeps state between calls, so the calls can
 * come in any order. getBBS and the add methods read the current user from AppContext at the
 * moment of the call and add that user's id.
 */
package com.michael.cpccqj.model;

import android.content.Context;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.protocol.UserInfo;
import com.michael.framework.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 主题数据访问
 */
public class ThemeModel extends BaseModel {

    /**
     * The context goes straight to BaseModel; this class keeps no fields of its own.
     */
    public ThemeModel(Context appContext) {
        super(appContext);
    }


    @Override
    protected String getXLH() {
        return "00000000-0000-0000-0000-000000000000";
    }
    /**
     * 主题列表
     */
    public void getList() {
        Map<String, Object> params = new HashMap<>();
        // The map is sent empty, so the list request carries no filter and no user id.
        sendRequest(APIw.THEME_LIST, params);
    }
    /**
     * 主题详情
     */
    public void getDetail(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // This is the only request here that passes false as a third argument to sendRequest.
        sendRequest(APIw.THEME_DETAIL, params, false);
    }

    /**
     * 参与列表
     */
    public void getBBS(String id) {
        // A logged-in user is required. If getLoginUser returns null, user.getId() throws
        // NullPointerException before any request is sent. addBBS, addComments and addZan follow
        // the same rule.
        UserInfo user = AppContext.getLoginUser();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("uid", user.getId());
        sendRequest(APIw.THEME_BBS, params);
    }

    /**
     * 发表参与讨论
     */
    public void addBBS(String title, String content, String themeId) {
        UserInfo user = AppContext.getLoginUser();
        Map<String, Object> params = new HashMap<>();
        // Map keys are sent exactly as written: bt, nr and ztlb carry the title, the content and
        // the topic id. orgId comes from the user's getCppccunitorg value, so a renamed key
        // changes the request.
        params.put("bt", title);
        params.put("nr", content);
        params.put("ztlb", themeId);
        params.put("personId", user.getId());
        params.put("orgId", user.getCppccunitorg());
        sendRequest(APIw.THEME_BBS_ADD, params);
    }

    /**
     * 评论列表
     */
    public void getComments(String tid) {
        Map<String, Object> params = new HashMap<>();
        params.put("tid", tid);
        sendRequest(APIw.THEME_COMMENTS, params);
    }

    /**
     * 删除讨论
     */
    public void delete(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        sendRequest(APIw.THEME_DELETE, params);
    }

    /**
     * 删除评论
     */
    public void deleteComment(String id) {
        Map<String, Object> params = new HashMap<>();
        // The id goes under the key did here, while delete sends its id under the key id.
        params.put("did", id);
        sendRequest(APIw.THEME_DELETE_C, params);
    }


    /**
     * 添加评论
     */
    public void addComments(String tid, String content) {
        UserInfo user = AppContext.getLoginUser();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", user.getId());
        params.put("tid", tid);
        params.put("nr", content);
        sendRequest(APIw.THEME_COMMENTS_ADD, params);
    }

    /**
     * 评论点赞
     */
    public void addZan(String id) {
        UserInfo user = AppContext.getLoginUser();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("uid", user.getId());
        sendRequest(APIw.THEME_ZAN, params);
    }
}

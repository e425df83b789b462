/*
 * Builds the request parameters for the contacts, department and group calls and hands them to
 * BaseModel.sendRequest, one method per call. The methods return nothing, because the results come
 * back through BaseModel's response path. Endpoints are taken from either API or APIw, depending
 * on the call.
 */
package com.michael.cpccqj.model;

import android.content.Context;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BaseModel;

import java.util.HashMap;
import java.util.Map;

/*
 * 通讯录
 */
public class ContactsModel extends BaseModel {

	public ContactsModel(Context context) {
		super(context);
	}

	/*
	 * 全部通讯录
	 */
	public void getContacts(){
		Map<String, Object> params = new HashMap<String, Object>();
		// No parameters are sent, so the server decides which contacts come back.
		sendRequest(APIw.CONTACTS_ALL, params);
	}

	/*
	 * 通讯录详细
	 */
	public void getContactsInfo(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		sendRequest(APIw.CONTACTS_INFO, params);
	}

	/*
	 * 部门树
	 */
	public void getDept(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.CONTACTS_DEPT, params);
	}

	/*
	 * 部门人员
	 */
	public void getContactsByDept(String deptId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deptId", deptId);
		// The department members and the group calls below take their endpoints from API rather
		// than APIw.
		sendRequest(API.CONTACTS_DEPT_USERS, params);
	}

	/*
	 * 专委会人员
	 */
	public void getDeptByDept(String deptId, String type, String userId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deptId", deptId);
		params.put("type", type);
		params.put("userId", userId);
		// All three values are passed as given; HashMap accepts nulls, so a null is not caught
		// here.
		sendRequest(APIw.CONTACTS_DEPT_DEPT, params);
	}

	/*
	 * 添加分组
	 */
	public void addGroup(String name, String type){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("type", type);
		// The owner is the logged-in user read at call time, so this needs a user saved through
		// PreferencesUtils.setUser.
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.CONTACTS_GROUP_ADD, params);
	}

	/*
	 * 修改分组名称
	 */
	public void editGroup(String groupId, String name){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("name", name);
		// Only groupId and the new name are sent; unlike addGroup, no user id is sent.
		sendRequest(APIw.CONTACTS_GROUPS_EDIT, params);
	}

	/*
	 * 删除分组
	 */
	public void deleteGroup(String groupId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		// deleteGroup and clearGroup send the same single parameter and differ only in their
		// endpoint.
		sendRequest(API.CONTACTS_GROUPS_DELETE, params);
	}

	/*
	 * 清空分组人员
	 */
	public void clearGroup(String groupId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		sendRequest(API.CONTACTS_GROUPS_CLEAR, params);
	}

	/*
	 * 分组人员
	 */
	public void getGroupMembers(String groupId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		sendRequest(API.CONTACTS_GROUP_USERS, params);
	}

	/*
	 * 给分组添加人员
	 */
	public void addGroupUsers(String groupId, String userIds){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		// userIds travels as one string, so the caller decides how the ids are joined.
		params.put("userIds", userIds);
		sendRequest(API.CONTACTS_GROUP_USERS_ADD, params);
	}

	/*
	 * 删除分组人员
	 */
	public void deleteGroupMember(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// Only the member row id is sent, with no groupId.
		sendRequest(API.CONTACTS_GROUP_USERS_DELETE, params);
	}
}

/*
 * Builds parameters for login, password reset, profile and version requests and sends them through
 * BaseModel.sendRequest, with one new map per call. Login and the reset steps work from the names,
 * mobile numbers and ids passed in, so they do not need a logged-in user; only updateInfo reads
 * the logged-in user's id. The calls that take a reload flag pass it to the three-argument
 * sendRequest, and getAdvertise always passes false.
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
 * 用户
 */
public class UserModel extends BaseModel {

	public UserModel(Context context) {
		super(context);
	}

	/*
	 * 登录，密码为MD5
	 */
	public void login(String loginName, String password){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginName", loginName);
		// password is sent as given and this method does no hashing, so the caller makes the
		// digest first, for example with MD5.getInstance().getMD5.
		params.put("password", password);
		sendRequest(API.USER_LOGIN, params);
	}

	/*
	 * 版本检查
	 */
	public void getAppVersion(boolean reload){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.SYSTEM_VERSION, params, reload);
	}

	/*
	 * 修改密码，密码为MD5
	 */
	public void updatePwd(String userId, String password){
		Map<String, Object> params = new HashMap<String, Object>();
		// The user id is a parameter, so a reset does not depend on a logged-in user.
		params.put("userId", userId);
		params.put("password", password);
		sendRequest(APIw.USER_PWD_RESET, params);
	}

	/*
	 * 检查帐号和手机号，返回用户id
	 */
	public void checkMobile(String loginName, String mobile){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginName", loginName);
		params.put("mobile", mobile);
		sendRequest(APIw.USER_CHECK_MOBILE, params);
	}

	/*
	 * 发送手机验证码
	 */
	public void sendCode(String mobile){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		sendRequest(APIw.USER_CODE, params);
	}

	/*
	 * 个人信息
	 */
	public void getUserInfo(String userId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		sendRequest(APIw.USER_INFO, params);
	}

	/*
	 * 个人信息审核状态
	 */
	public void getUserSh(String userId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		sendRequest(APIw.USER_INFO_SH, params);
	}

	/*
	 * 修改个人信息
	 */
	public void updateInfo(Map<String, Object> info){
		// Copying leaves the caller's map unchanged. userId is put after the copy, so it overrides
		// any userId key that info carries.
		Map<String, Object> params = new HashMap<String, Object>(info);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.USER_INFO_UPDATE, params);
	}

	/*
	 * 首页图片新闻
	 */
	public void getAdvertise(){
		Map<String, Object> params = new HashMap<String, Object>();
		sendRequest(APIw.HOME_IMAGE, params, false);
	}
}

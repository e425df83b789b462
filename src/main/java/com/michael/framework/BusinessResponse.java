/*
 * Contract through which BaseModel passes each accepted response, with its request key, wrapped
 * JSON and status, to listeners.
 */
package com.michael.framework;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 网络请求响应接口
 * @ClassName: BusinessResponse 
 *  
 */
public interface BusinessResponse {
	
	public void OnMessageResponse(String url, JSONObject json,
			AjaxStatus status) throws JSONException;
	
	
}

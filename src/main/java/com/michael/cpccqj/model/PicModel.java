/*
 * Builds parameters for the photo-review screens and hands them to BaseModel.sendRequest under
 * APIw keys, with a new map per call. Listing, deleting and uploading carry the logged-in user's
 * id; detail and opinion look a photo up by picId alone.
 */
package com.michael.cpccqj.model;

import android.content.Context;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.protocol.APIw;
import com.michael.framework.BaseModel;

import java.util.HashMap;
import java.util.Map;

/*
 * 拍照评价
 */
public class PicModel extends BaseModel {

	public PicModel(Context context) {
		super(context);
	}

	/*
	 * 列表，start 到 end 行（从0开始，含 end）
	 */
	public void getPicList(int start, int end){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		// Because end is included, pages of 10 are fetched with 0 and 9 first, then 10 and 19.
		params.put("start", start);
		params.put("end", end);
		sendRequest(APIw.PIC_LIST, params);
	}

	/*
	 * 删除
	 */
	public void deletePic(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		// The id parameter is sent as picId, alongside the logged-in user's id.
		params.put("picId", id);
		params.put("userId", AppContext.getLoginUser().getId());
		sendRequest(APIw.PIC_DELETE, params);
	}

	/*
	 * 详细
	 */
	public void getPicDetail(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("picId", id);
		sendRequest(APIw.PIC_DETAIL, params);
	}

	/*
	 * 评价意见
	 */
	public void getPicOpinion(String id){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("picId", id);
		sendRequest(APIw.PIC_OPINION, params);
	}

	/*
	 * 类型
	 */
	public void getPicType(){
		// Takes no parameters, so an empty map is built inline.
		sendRequest(APIw.PIC_TYPE, new HashMap<String, Object>());
	}

	/*
	 * 上传，photos 为 ';' 分隔的 Base64 图片（'+' 写作 '*'）
	 */
	public void uploadPic(String type, String content, String photos){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.getLoginUser().getId());
		params.put("type", type);
		params.put("content", content);
		params.put("relphotos", photos);
		sendRequest(APIw.PIC_UPLOAD, params);
	}
}

/*
 * Every call builds a new parameter map and hands it to the sendRequest inherited through
 * NewsModel. The overridden detail call keeps the parent's signature, so callers holding a
 * NewsModel reference reach this version.
 */
package com.michael.cpccqj.model;

import android.content.Context;

import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.protocol.APIw;

import java.util.HashMap;
import java.util.Map;

/*
 * 资料库：NewsModel 加上分类资料列表，详细用 APIw.FILE_DETAIL
 */
public class NewsFModel extends NewsModel {

	public NewsFModel(Context context) {
		super(context);
	}

	/*
	 * 分类资料列表
	 */
	public void getFileList(int page, String category, String type, String title){
		Map<String, Object> params = new HashMap<String, Object>();
		// Category, type and title are sent under the short keys lb, lx and bt, and the page size
		// is fixed at 20.
		params.put("lb", category);
		params.put("lx", type);
		params.put("bt", title);
		params.put("pageIndex", page);
		params.put("pageSize", 20);
		sendRequest(APIw.FILE_LIST, params);
	}

	/*
	 * 资料详细
	 */
	@Override
	public void getFileDetail(String id, boolean reload){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("userId", AppContext.getLoginUser().getId());
		// reload is passed unchanged to the three-argument sendRequest.
		sendRequest(APIw.FILE_DETAIL, params, reload);
	}
}

/*
 * Shows the selectable modules of the person passed in as an argument, with a fixed
 * room-introduction entry in first place, and opens the matching screen when one is tapped. onInit
 * requests the module list once through GZSModel. OnMessageResponse then builds the adapter from
 * the fixed entry followed by the server rows. The click handler relies on that order: position 0
 * opens the introduction, and any other position opens a news list for its module. ctx is set only
 * after view injection, and onInit uses it, so views must be injected before onInit runs.
 */
package com.michael.cpccqj.fragment;

import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.GZSIndexActivity;
import com.michael.cpccqj.activity.GZSIndexActivity_;
import com.michael.cpccqj.activity.GZSNewsListActivity_;
import com.michael.cpccqj.activity.GZSRoomIntroduceActivity_;
import com.michael.cpccqj.adapter.GZSPersonModuleListAdapter;
import com.michael.cpccqj.model.GZSModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.GZSPersonInfo;
import com.michael.cpccqj.protocol.GZSPersonModuleInfo;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class GZSMoreFragment extends _Fragment implements BusinessResponse {
	@ViewById
	protected ListView lv_PersonModule;

	@FragmentArg
	protected GZSPersonInfo gzsPersonInfo;

	/**
	 * The host activity, captured after view injection and used as the context for both the model
	 * and the adapter.
	 */
	protected GZSIndexActivity_ ctx;
	protected GZSModel gzsModel;

	@AfterViews
	void calledAfterViewInjection() {
		this.ctx = (GZSIndexActivity_) this.getActivity();
	}

	@Override
	public void onInit() {
		if (!this.isInited()) {
			this.gzsModel = new GZSModel(ctx);
			this.gzsModel.addResponseListener(this);
			// The request is keyed by the person's user id, so gzsPersonInfo must be supplied as a
			// fragment argument before onInit runs.
			this.gzsModel.getPersonModuleList(gzsPersonInfo.getUserid());
			this.setInited(true);
		}

	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_gzs_more;
	}

	@Override
	public int getContainerViewId() {
		return R.id.container_tab_more;
	}

	@Override
	public String getFragmentTag() {
		return "more";
	}

	@Override
	public void onActionBarEvent(int actionId) {
		if (actionId == 0) {
			GZSIndexActivity ctx = (GZSIndexActivity) getActivity();
			ctx.activityManagerFinishActivity();
		} else {
			this.onRightButtonClicked();
		}

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Replies for any other URL are ignored.
		if (API.GZS_PERSON_MODULE_LIST.equalsIgnoreCase(url)) {
			Map<String, Object> dataMap = getMap(jo);
			List<Map<String, String>> targetList = XmlParseUtils
					.getBody(dataMap);
			List<GZSPersonModuleInfo> modulesList = new ArrayList<GZSPersonModuleInfo>();

			// This local entry has only a name and no id or type, so it cannot be handled like a
			// server module; it always sits at position 0.
			GZSPersonModuleInfo firstItem = new GZSPersonModuleInfo();
			firstItem.setName("本室介绍");
			modulesList.add(firstItem);
			for (Map<String, String> item : targetList) {
				GZSPersonModuleInfo data = new GZSPersonModuleInfo();
				data.setId(item.get("id"));
				data.setModeltype(item.get("modeltype"));
				data.setAppdesc(item.get("appdesc"));
				data.setAppimg(item.get("appimg"));
				data.setName(item.get("name"));
				modulesList.add(data);
			}

			// A new adapter is built for each reply, which replaces whatever list was shown
			// before.
			GZSPersonModuleListAdapter adapter = new GZSPersonModuleListAdapter(
					ctx, modulesList);
			lv_PersonModule.setAdapter(adapter);

		}

	}

	@ItemClick(R.id.lv_PersonModule)
	public void onItemClickByLv_PersonModule(int position) {
		
		// Position 0 is always the fixed introduction entry, because it is added before any server
		// rows.
		if(position==0){//本室介绍
			GZSRoomIntroduceActivity_.intent(this).gzsPersonInfo(gzsPersonInfo).start();
		}else{
			//其余的进相对应的详细列表就可以了
			GZSPersonModuleInfo info = (GZSPersonModuleInfo) lv_PersonModule.getItemAtPosition(position);
			GZSNewsListActivity_.intent(this).gzsPersonModuleInfo(info).start();
		}

	}

}

/*
 * Shows one fixed news module as a paged pull-to-refresh list and opens a detail screen for a
 * tapped item. After view injection, the list listeners and the module descriptor are set up.
 * onInit, guarded by the inherited inited flag, creates the model, registers this fragment as its
 * listener and requests the first load. _loadData asks for the page index stored on refreshView.
 * OnMessageResponse parses the reply, replaces or extends the adapter, and advances that index, so
 * each later load requests the next page.
 */
package com.michael.cpccqj.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.GZSIndexActivity;
import com.michael.cpccqj.activity.GZSNewsDetailActivity_;
import com.michael.cpccqj.adapter.GZSNewsListAdapter;
import com.michael.cpccqj.model.GZSModel;
import com.michael.cpccqj.protocol.GZSNewsInfo;
import com.michael.cpccqj.protocol.GZSPersonModuleInfo;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class GZSDynamicFragment extends _PullRefreshFragment implements
		BusinessResponse {

	private GZSNewsListAdapter adapter;

	// 变量
	private GZSModel gzsModel;

	@ViewById
	protected PullToRefreshListView refreshView;

	private GZSPersonModuleInfo gzsPersonModuleInfo;

	@Override
	public int getLayoutResource() {
		return R.layout.activity__pull2refreshlistview;
	}

	@Override
	public int getContainerViewId() {
		return R.id.container_tab_dynamic;
	}

	@Override
	public String getFragmentTag() {
		return "dynamic";
	}

	/**
	 * Id 0 finishes the hosting activity, which must be a GZSIndexActivity for the cast to
	 * succeed; any other id goes to onRightButtonClicked.
	 */
	@Override
	public void onActionBarEvent(int id) {
		if (id == 0) {
			((GZSIndexActivity) getActivity()).activityManagerFinishActivity();
		} else {
			onRightButtonClicked();
		}
	}

	@AfterViews
	void calledAfterViewInjection() {
		rootView.findViewById(R.id.actionbar_btnright).setVisibility(View.GONE);
		((TextView) rootView.findViewById(R.id.actionbar_title)).setText("动态");

		refreshView.setOnRefreshListener(this);
		refreshView.setOnLastItemVisibleListener(this);
		// BOTH allows pulling from the top and from the bottom, and both gestures are wired to
		// this fragment's listeners.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);

		// The descriptor is fixed here; it is sent with every page request and passed on to the
		// detail screen.
		gzsPersonModuleInfo = new GZSPersonModuleInfo();
		gzsPersonModuleInfo.setId("101");
		gzsPersonModuleInfo.setModeltype("1");
		gzsPersonModuleInfo.setName("动态");
	}

	@Override
	public void onInit() {
		// Keeps a second model and listener from being created when onInit runs again.
		if (!isInited()) {
			// 各种初始化加载
			gzsModel = new GZSModel(getActivity());
			gzsModel.addResponseListener(this);

			_loadData();

			// 初始化完成，标识变量，下次不再加载
			setInited(true);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Each body row becomes a GZSNewsInfo; a key missing from a row leaves that field null.
		Map<String, Object> dataMap = getMap(jo);
		List<Map<String, String>> list = XmlParseUtils.getBody(dataMap);

		List<GZSNewsInfo> dataList = new ArrayList<GZSNewsInfo>();
		for (Map<String, String> map : list) {
			GZSNewsInfo data = new GZSNewsInfo();
			data.setContentid(map.get("contentid"));
			data.setModelid(map.get("modelid"));
			data.setModeltype(map.get("modeltype"));
			data.setCreatetime(map.get("createtime"));
			data.setTitle(map.get("title"));
			dataList.add(data);
		}

		ListView actualListView = refreshView.getRefreshableView();
		registerForContextMenu(actualListView);

		// Page 1 builds a fresh adapter and replaces the list contents, while any later page
		// appends to the adapter already attached.
		int pageIndex = getPageIndex(refreshView);
		if (pageIndex == 1) {
			adapter = new GZSNewsListAdapter(getActivity(), dataList);
			actualListView.setAdapter(adapter);
		} else {
			adapter = (GZSNewsListAdapter) getAdapter(refreshView);
			adapter.addList(dataList);
		}

		showTip(pageIndex, list);

		refreshView.onRefreshComplete();
		// The index grows only after a response arrives: a reply for page 1 leaves it at 2, so the
		// next _loadData asks for page 2.
		setPageIndex(refreshView, ++pageIndex);
	}

	@Override
	protected void _loadData() {
		int pageIndex = getPageIndex(refreshView);
		gzsModel.getPersonModuleNewsList(gzsPersonModuleInfo, pageIndex);
	}

	/**
	 * The check rejects position 0 and positions past the adapter's count, and the lookup shifts
	 * by one, because the list counts a header row before the adapter's items; position n maps to
	 * adapter item n - 1.
	 */
	@ItemClick(android.R.id.list)
	protected void onItemClickByRefreshView(int position) {
		if (position == 0 || position > adapter.getCount()) {
			return;
		}
		GZSNewsInfo newsInfo = adapter.getItem(position - 1);
		GZSNewsDetailActivity_.intent(GZSDynamicFragment.this)
				.gzsNewsInfo(newsInfo).gzsPersonModuleInfo(gzsPersonModuleInfo)
				.start();
	}
}

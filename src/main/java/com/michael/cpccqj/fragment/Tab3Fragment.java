/*
 * Shows two tabbed, pull-to-refresh news lists in a ViewPager, each filled from NewsModel when its
 * answer arrives. onInit builds the pager once and loads the first tab after layout. Selecting a
 * tab calls onInitView, which wires that list the first time and calls _loadData for the pager's
 * current page. OnMessageResponse picks the target list from the request URL, stops its refresh
 * indicator and marks it loaded. setData then replaces or extends that list's adapter and advances
 * its page index.
 */
package com.michael.cpccqj.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.adapter.ListViewPagerAdapter;
import com.michael.cpccqj.adapter.Tab3NewsAdapter;
import com.michael.cpccqj.model.IdeaModel;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab3Fragment extends _PullRefreshFragment implements BusinessResponse, OnItemClickListener {
	private NewsModel newsModel;
	private IdeaModel ideaModel;
	/**
	 * Tab titles in page order; onItemClick reads the first title back when opening a notice, so
	 * the order must match the pager positions.
	 */
	private ArrayList<String> categorys;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		
		newsModel = new NewsModel(getActivity());
		newsModel.addResponseListener(this);
		ideaModel = new IdeaModel(getActivity());
		ideaModel.addResponseListener(this);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_tab3;
	}

	@Override
	public int getContainerViewId() {
		return R.id.container_tab3;
	}

	@Override
	public String getFragmentTag() {
		return "tab3";
	}

	@Override
	protected void onRightButtonClicked() {
		super.onRightButtonClicked();
	}

	@Override
	public void onInit() {
		if(false == isInited()){
			categorys = new ArrayList<String>();
			categorys.add("通知公告");
			categorys.add("政协动态");
			ListViewPagerAdapter adapter = new ListViewPagerAdapter(getActivity(),categorys);
			// A limit of 4 is above the page count, so both pages stay alive and each list keeps
			// its adapter and listeners while the user swipes.
			pager.setOffscreenPageLimit(4);
			pager.setAdapter(adapter);
			indicator.setViewPager(pager);

			setInited(true);
			// Deferred until the pager has laid out its pages so getListView(0) can find the first
			// list; onPageSelected does not fire for the starting page, so this is what loads it.
			pager.post(new Runnable() {
				@Override
				public void run() {
					onInitView(0);
				}
			});
			indicator.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					onInitView(position);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

			});
		}
	}

	protected void onInitView(int position) {
		PullToRefreshListView refreshView = getListView(position);
		// Wiring and the first load happen once per list, but the flag is set only when a response
		// arrives, so reselecting a tab before then sends the request again.
		if(false ==hasInited(refreshView))
		{
			refreshView.setOnRefreshListener(this);
			refreshView.setOnLastItemVisibleListener(this);
			refreshView.setOnItemClickListener(this);
			if(position>2){
				refreshView.setMode(Mode.PULL_FROM_START);
			}
			else{
				refreshView.setMode(Mode.BOTH);
			}
			_loadData();
		}
	}

	@Override
	protected void _loadData() {
		// Reads the pager's current page, so calls from onInitView load the tab that was just
		// selected.
		int position =pager.getCurrentItem();
		PullToRefreshBase<ListView> refreshView = getListView(position);
		switch (position) {
		case 0:
			newsModel.getNoticeList(getPageIndex(refreshView),"");
			break;
		case 1:
			// Fixed request with no page index, so this tab never pages: every load is page 1.
			setPageIndex(refreshView, 1);
			newsModel.getNpcNotice("231");
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String,Object> result =getMap(jo);
		List<Map<String, String>> items = XmlParseUtils.getBody(result);
		// The list that asked: the dynamics tab sends ALL_MEET, the notice tab the notice list.
		int position = APIw.ALL_MEET.equalsIgnoreCase(url) ? 1 : 0;
		PullToRefreshListView refreshView =getListView(position);
		// Stops the pull indicator whether or not rows came back, and marks the list loaded so
		// onInitView will not wire it again.
		refreshView.onRefreshComplete();
		 setInited(refreshView,true);
		
		// Read before setData increments it, so showTip sees the page that was just requested.
		int pageIndex =getPageIndex(refreshView);
		showTip(pageIndex,items);
		if(items.size()!=0){
			int category =position;
			// For the notice list, the category is taken from the first item: "03" gives 1,
			// anything else 0. The rows still go into the notice tab's list.
			if(url.equalsIgnoreCase(API.NOTICE_LIST))
			{
				String lb = items.get(0).get("category");
				if("03".equalsIgnoreCase(lb)){
					category=1;
				}
				else{
					category=0;
				}
			}
			
			setData(refreshView,category, items);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Tab3NewsAdapter adapter = (Tab3NewsAdapter) getAdapter(parent);
		// Position 0 is skipped and a tap at position p opens adapter item p-1, matching the extra
		// leading row of the pull-to-refresh list; for example, position 3 opens item 2. Taps past
		// the last item are ignored.
		if (position == 0 || position > adapter.getCount())
			return;
		Map<String, String> data = adapter.getItem(position - 1);
		int category =pager.getCurrentItem();
		switch (category) {
		case 0:
			ViewHelper.goNoticeDetail(getActivity(), categorys.get(category), category,data);
			break;
		case 1:
			// The dynamics tab opens details with its own title and category code 2, not with its
			// page index.
			ViewHelper.goNoticeDetail(getActivity(), "政协动态", 2,data);
			break;
		}
	}
	private void setData(PullToRefreshListView refreshView,int category,List<Map<String, String>> items) {
		ListView actualListView = refreshView.getRefreshableView();
		registerForContextMenu(actualListView);
		Tab3NewsAdapter adapter;
		int pageIndex =getPageIndex(refreshView);
		// Page 1 replaces the adapter so a refresh drops old rows, and later pages are appended.
		// The index then advances: after page 1 loads it becomes 2, which the next _loadData
		// requests.
		if (pageIndex==1) {
			adapter = new Tab3NewsAdapter(getActivity(),category,items);
			actualListView.setAdapter(adapter);
		} else {
			 adapter = (Tab3NewsAdapter) getAdapter(refreshView);
			adapter.addList(items);
		}
		pageIndex++;
		setPageIndex(refreshView,pageIndex);
	}
}

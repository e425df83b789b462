/*
 * Shows three tabbed, pull-to-refresh document lists in a ViewPager, all fetched through one
 * NewsModel with a category code picked by page position. The first tab loads after layout, and
 * each other tab loads the first time it is selected, each load asking for that list's page index.
 * A response goes to a list chosen by the category code on its first row, not by the page on
 * screen. setData then replaces or extends that list's adapter and advances its page index, and
 * tapping a row opens its detail.
 */
package com.michael.cpccqj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.adapter.ListViewPagerAdapter;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;
import com.michael.widget.GenericAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab44Fragment extends _PullRefreshFragment implements BusinessResponse,
		OnItemClickListener {
	AQuery aq;
	NewsModel model;
	
	/**
	 * Category codes indexed by page position, so their order must match the tab titles in onInit;
	 * setData maps the same codes back to positions 0 to 2.
	 */
	String[]lbArray ={"leaderSpeech","performanceResult","informMingzheng"};
	/**
	 * Passed as the title filter on every request.
	 */
	String searchTitle ="";
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		model = new NewsModel(getActivity());
		model.addResponseListener(this);
	}
	@Override
	public int getLayoutResource() {

		return R.layout.fragment_tab4;
	}

	@Override
	public int getContainerViewId() {

		return R.id.container_tab4;
	}

	@Override
	public String getFragmentTag() {

		return "tab4";
	}


	@Override
	public void onInit() {
		if (false == isInited()) {
			List<String> categorys = new ArrayList<String>();
			categorys.add("讲话文件");
			categorys.add("履职成果");
			categorys.add("知情明政");
			ListViewPagerAdapter adapter = new ListViewPagerAdapter(
					getActivity(), categorys);
			// With three pages, a limit of 2 reaches every page from any other, so all three lists
			// stay alive between swipes.
			pager.setOffscreenPageLimit(2);
			pager.setAdapter(adapter);
			indicator.setViewPager(pager);

			setInited(true);
			// Deferred until the pager has laid out its pages so the first list exists;
			// onPageSelected does not fire for the starting page.
			pager.post(new Runnable() {
				@Override
				public void run() {
					onInitView(0);
				}
			});
			indicator
					.setOnPageChangeListener(new OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							onInitView(position);
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}

					});
		}
	}

	protected void onInitView(int position) {
		PullToRefreshListView refreshView = getListView(position);
		// Runs once per list, because the flag is set only when a response for that list arrives.
		if (false == hasInited(refreshView)) {
			refreshView.setMode(Mode.BOTH);
			refreshView.setOnRefreshListener(this);
			refreshView.setOnLastItemVisibleListener(this);
			refreshView.setOnItemClickListener(this);
			_loadData();
		}
	}

	@Override
	protected void _loadData() {
		int position = pager.getCurrentItem();
		PullToRefreshBase<ListView> refreshView = getListView(position);
		// The pager position indexes lbArray directly, so it must stay within 0 to 2.
		model.getFileList(getPageIndex(refreshView), lbArray[position],"", searchTitle, "", "");
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> result = getMap(jo);

		setData(result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and position p opens adapter item p-1, matching the extra leading
		// row of the pull-to-refresh list; positions past the count are ignored.
		MyAdapter adapter = (MyAdapter) getAdapter(parent);
		if (position == 0 || position > adapter.getCount())
			return;
		Map<String, String> data = adapter
				.getItem(position - 1);
		ViewHelper.goMaterialDetail(getActivity(), data);
	}

	private void setData(Map<String, Object> result) {
		List<Map<String, String>> items = XmlParseUtils.getBody(result);
		// An empty answer carries no category code, so only the page on screen has its indicator
		// stopped; no rows or page index change.
		if (items.size() == 0) {
			PullToRefreshListView refreshView = getListView(pager
					.getCurrentItem());
			refreshView.onRefreshComplete();
			setInited(refreshView, true);
		} else {
			int category = 0;
			// The first row's lb code picks the target list: "performanceResult" gives 1,
			// "informMingzheng" gives 2, and anything else, including "leaderSpeech" or a missing
			// value, gives 0.
			String lb = items.get(0).get("lb");
			if("performanceResult".equalsIgnoreCase(lb)){
				category=1;
			}
			else if("informMingzheng".equalsIgnoreCase(lb)){
				category=2;
			}
			PullToRefreshListView refreshView = getListView(category);
			refreshView.onRefreshComplete();
			setInited(refreshView, true);

			ListView actualListView = refreshView.getRefreshableView();
			registerForContextMenu(actualListView);
			
			MyAdapter adapter;
			int pageIndex = getPageIndex(refreshView);
			// Page 1 builds a new adapter that replaces the old rows, and other pages append. The
			// index then advances, for example from 1 to 2 after the first load.
			if (pageIndex == 1) {
				adapter = new MyAdapter(getActivity(), items);
				actualListView.setAdapter(adapter);
			} else {
				adapter = (MyAdapter) getAdapter(refreshView);
				adapter.addList(items);
			}
			pageIndex++;
			setPageIndex(refreshView, pageIndex);
		}
	}

	class MyAdapter extends GenericAdapter<Map<String, String>> {
		public MyAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: a view is inflated only when none is offered, and both texts are
			// set again every time.
			if (null == convertView) {
				convertView = createListItemView(R.layout.item_single_date,
						parent);
			}
			Map<String, String> data = getItem(position);
			AQuery aq = new AQuery(convertView);
			aq.find(R.id.item_name).text(UIHelper.clearHtml(data.get("bt")));
			// Shows characters 5 through 9 of the publish-time string. A value shorter than 10
			// characters throws StringIndexOutOfBoundsException, and a missing one throws
			// NullPointerException.
			aq.find(R.id.item_date).text(data.get("fbsj").subSequence(5, 10));
			return convertView;
		}

	}
}

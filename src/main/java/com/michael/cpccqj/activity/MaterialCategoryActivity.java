/*
 * Shows the file categories of one parent id as tabs in a ViewPager, where each page is a
 * pull-to-refresh list of files. onAfterViews asks for the categories, and the reply fills
 * categorys, lbArray, lxArray and tabsArray in step, so position i in each list describes tab i.
 * The first page is then initialised on a later pass of the message loop, and every other page is
 * initialised the first time it is selected. Loading a page sends its page number plus its tab's
 * lb and lx. The file-list reply is routed back to the matching page by the "lb&&lx" key of its
 * first row.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.adapter.ListViewPagerAdapter;
import com.michael.cpccqj.model.NewsFModel;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.widget.GenericAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资料分类列表
 * @ClassName:  MaterialCategoryActivity   
 */
@EActivity(R.layout.activity__viewpager_tabindicator)
public class MaterialCategoryActivity extends _PullRefreshActivity implements BusinessResponse, android.widget.AdapterView.OnItemClickListener{

	@ViewById
	ViewPager pager;
	@ViewById
	TabPageIndicator indicator;
	
	
	NewsModel model;
	NewsFModel fModel;
	
	ListViewPagerAdapter viewPagerAdapter;
	
	String searchTitle = "";
	
	private String id="";
	/**
	 * This list is handed to the pager adapter and appended to in setTabs, so it holds the tab
	 * titles.
	 */
	private ArrayList<String> categorys = new ArrayList<String>();
	
	/**
	 * These arrays stay null until a non-empty category reply arrives, so _loadData must not run
	 * before setTabs has filled them.
	 */
	private ArrayList<String> lbArray;
	private ArrayList<String> lxArray;
	private ArrayList<String> tabsArray;
	@AfterViews
	void onAfterViews() {
		model = new NewsModel(this);
		model.addResponseListener(this);
		fModel = new NewsFModel(this);
		fModel.addResponseListener(this);
		
		setBtnInvisible(false);
		
		Bundle b = getIntent().getExtras();
		setActionBarTitle(b.getString("title"));
		id = b.getString("id");

		viewPagerAdapter = new ListViewPagerAdapter(this,categorys);
		// Keeps up to three pages on either side of the current one alive, so pages that have
		// already loaded are not rebuilt when swiped away and back.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(viewPagerAdapter);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				// 未初始化的页面首次选中时加载
				onInitView(index);
			}});
		
		
		// A parent id of "1" uses the first category request, and any other id uses the second
		// one; both replies end in setTabs.
		if("1".equalsIgnoreCase(id)){
			model.getCategory(id);
		}else{
			model.getCategory2(id);
		}
	}

	@Override
	protected void _loadData() {
		// The visible page is loaded no matter which caller asked. This matches onInitView,
		// because it is called for the page that was just selected, or for page 0 before any
		// swipe.
		int index = pager.getCurrentItem();
		PullToRefreshBase<ListView> pullRefreshView = getListView(index);

		fModel.getFileList(getPageIndex(pullRefreshView), lbArray.get(index), lxArray.get(index),searchTitle);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is a leading row with no data, so list positions are shifted by one. For
		// example, position 3 maps to adapter item 2.
		if(position!=0){
			MyAdapter adapter = (MyAdapter) getAdapter(parent);
			if(position<=adapter.getCount()){
				Map<String,String> m = adapter.getItem(position-1);
				ViewHelper.goMaterialDetail(this, m);
			}
		}
	}
	
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String,Object> map = getMap(jo);  
		List<Map<String,String>> list = XmlParseUtils.getBody(map);
		if(APIw.FILE_CATEGORY.equalsIgnoreCase(url)){
			setTabs(list);
		}else if(APIw.FILE_CATEGORY2.equalsIgnoreCase(url)){
			setTabs(list);
		}else{
			// An empty reply has no row to carry a tab key, so it is credited to whichever page is
			// currently shown.
			if(list.size()==0){
				PullToRefreshListView listview = getListView(pager.getCurrentItem());
				listview.onRefreshComplete();
				setInited(listview, true);
				showTip(getPageIndex(listview),list);
			}else{
				Map<String,String> map1 = list.get(0);
				// For example, a first row with lb "a" and lx "b" gives the key "a&&b", which
				// selects the tab built from the same pair. A reply that matches no tab is
				// dropped.
				int index = tabsArray.indexOf(getTab(map1));
				if(index!=-1){
					PullToRefreshListView listview = getListView(index);
					listview.onRefreshComplete();
					setInited(listview, true);
					setData(listview, list);
				}
			}
		}
	}
	
	private String getTab(Map<String,String> map){
		return map.get("lb")+"&&"+map.get("lx");
	}
	
	private void setTabs(List<Map<String,String>> list){
		// With no categories, only a toast is shown, and the lb, lx and tab arrays stay null.
		if(list.size()==0){
			// 没有数据
			showToast("没有数据");
		}else{
			lbArray = new ArrayList<String>();
			lxArray = new ArrayList<String>();
			tabsArray = new ArrayList<String>();
			for(Map<String,String> m : list){
				categorys.add(m.get("name"));
				lbArray.add(m.get("lb"));
				lxArray.add(m.get("lx"));
				tabsArray.add(getTab(m));
			}
			viewPagerAdapter.setData(categorys);
			indicator.notifyDataSetChanged();

			// Posting defers onInitView(0) until the pager has processed the new data, so that
			// getListView can find page 0 by its tag.
			pager.post(new Runnable() {
				@Override
				public void run() {
					onInitView(0);
				}
			});
		}
	}
	
	private void setData(PullToRefreshListView listview,List<Map<String,String>> list){
		ListView actualListView = listview.getRefreshableView();
		registerForContextMenu(actualListView);

		int index = getPageIndex(listview);
		
		// Page 1 is the first load, so it gets a fresh adapter; later pages append to the existing
		// adapter. The counter then advances, so after page 1 loads, the next request asks for
		// page 2.
		if(index == 1){
			MyAdapter mAdapter = new MyAdapter(this, list);
			actualListView.setAdapter(mAdapter);
		}else{
			MyAdapter mAdapter = (MyAdapter) getAdapter(listview);
			mAdapter.addList(list);
		}
		
		showTip(index,list);
		index++;
		setPageIndex(listview,index);	
	}

	private class MyAdapter extends GenericAdapter<Map<String,String>>{
		public MyAdapter(Context context, List<Map<String, String>> mList) {
			super(context, mList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// Recycled row views are reused, and only their text is reset.
				convertView = createListItemView(R.layout.item_single_date, parent);
			}
			Map<String,String> m = getItem(position);
			AQuery aq = new AQuery(convertView);
			aq.find(R.id.item_name).text(clearHtml(m.get("bt")));
			// Shows only the first ten characters of fbsj, so each row needs a fbsj value of at
			// least ten characters.
			aq.find(R.id.item_date).text(m.get("fbsj").subSequence(0, 10));
			return convertView;
		}
		
	}

	
	private PullToRefreshListView getListView(int index){
		// Pages are found by the tag "item-" followed by the page index, such as "item-0" for the
		// first tab.
		String tag = "item-"+index;
		return (PullToRefreshListView) pager.findViewWithTag(tag);
	}

	private void onInitView(int index){
		PullToRefreshListView listview = getListView(index);
		// The inited flag is set only when a reply for that list arrives, so listener setup and
		// the first load happen once per page.
		if(!hasInited(listview)){
			this.setModeListener(listview);
			listview.setOnItemClickListener(this);
			_loadData();
		}
	}
	
}

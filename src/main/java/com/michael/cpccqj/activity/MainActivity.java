/*
 * Runs the main screen as five tabs in a TabHost, where each tab holds its own fragment stack kept
 * by FManager under the tab's index 0 to 4. Once views are bound, onAfterViews builds the models,
 * refreshes the cached login user, starts SnsService, adds the tabs, registers one fragment per
 * index and checks the first tab button. Checking a tab button switches the TabHost to that index
 * and calls onInit on the fragment at the top of that tab's stack. The back key pops the current
 * tab's stack before falling back to the default handling, and OnMessageResponse acts only on
 * version replies.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.TabHost;

import com.androidquery.callback.AjaxStatus;
import com.selroto.LocationService;
import com.im.service.SnsService;
import com.im.UserInfoCache;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.fragment.Tab1Fragment;
import com.michael.cpccqj.fragment.Tab2Fragment;
import com.michael.cpccqj.fragment.Tab4Fragment;
import com.michael.cpccqj.fragment.Tab6Fragment;
import com.michael.cpccqj.fragment.Tab7Fragment;
import com.michael.cpccqj.model.ContactsModel;
import com.michael.cpccqj.model.UserModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.fragment.BaseFragment;
import com.michael.fragment.FManager;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_main)
public class MainActivity extends _Activity implements BusinessResponse{

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：当前tab内的fragment能后退则后退
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The index of the shown tab is also the key of its fragment stack in FManager, so
			// back only pops within the visible tab.
			int index = tabHost.getCurrentTab();
			if(FManager.canGoBack(index)){
				FManager.goBack(index);
				return true;
			}
		}
		// Default handling is reached only when the current tab has nothing left to pop.
		return super.onKeyDown(keyCode, event);
	}
	
	@ViewById
	TabHost tabHost;
	
	UserModel model;
	ContactsModel contactsModel;
	
	@AfterViews
	void onAfterViews() {
		model = new UserModel(this);
		contactsModel = new ContactsModel(this);
		// Registering as listener routes this model's replies to OnMessageResponse below.
		model.addResponseListener(this);
		
		// 更新缓存
		new UserInfoCache(this).cacheUserInfo(AppContext.getLoginUser());
		startService(new Intent(this, SnsService.class));
		
		// Tabs must exist before any tab button is checked, because tabGroupChanged calls
		// tabHost.setCurrentTab with the button's index.
		setupTabs();
		// Fragments are registered after the activity, and before the first tab is checked, so
		// hasAdded is true for every index 0 to 4 when tabGroupChanged runs.
		FManager.registerActivity(this);
		// 创建fragment
		for(int i=0;i<5;i++){
			BaseFragment fragment = getFragment(i);
			FManager.add(i, fragment);
		}
		// The @CheckedChange binding fires tabGroupChanged for tab1, which shows tab 0 and calls
		// its fragment's onInit.
		aq.find(R.id.tab1).checked(true);
	}
	
	//获取版本号
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String,Object> map = getMap(jo);  
		List<Map<String,String>> list = XmlParseUtils.getBody(map);
		// Only the system version reply is handled, and only its first body row is passed on to
		// the update check.
		if(APIw.SYSTEM_VERSION.equalsIgnoreCase(url)){
			//检测升级
			if(XmlParseUtils.isSuccess(map)){
				if(list.size()>0){
					ViewHelper.checkAppUpdate(this, list.get(0), true);
				}
			}
		}
	}
	
	private LocationService locationService;
	
	@CheckedChange({R.id.tab1,R.id.tab2,R.id.tab3,R.id.tab4,R.id.tab5})
	void tabGroupChanged(CompoundButton b, boolean isChecked){
		if(isChecked){
			// The button's tag, read as an int, is the tab index; for example, a tag of 2 selects
			// the third tab, which holds Tab6Fragment.
			int index = StringUtils.toInt(b.getTag());
			// Indices with no registered fragment are ignored, so the tab does not change.
			if(FManager.hasAdded(index)){
				// 先切换 tab，然后刷新页面（onInit）
				tabHost.setCurrentTab(index);
				FManager.getTopFragment(index).onInit();
			}
		}
	}
	
	@Override
	public int getFragmentIndex(){
		// 当前tab的索引，用于处理fragment的add情况。(多tab适用)
		return tabHost!=null? tabHost.getCurrentTab(): 0;
	}

	private void setupTabs(){
		tabHost.setup();
		tabHost.addTab(getNewTabSpec("tab1", R.id.container_tab1));
		tabHost.addTab(getNewTabSpec("tab2", R.id.container_tab2));
		tabHost.addTab(getNewTabSpec("tab3", R.id.container_tab3));
		tabHost.addTab(getNewTabSpec("tab4", R.id.container_tab4));
		tabHost.addTab(getNewTabSpec("tab5", R.id.container_tab5));
	}
	private TabHost.TabSpec getNewTabSpec(String tag,int contentId){
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		spec.setIndicator(tag);
		spec.setContent(contentId);
		return spec;
	}
	
	/**
	 * Tab indices do not follow the fragment class numbers: 2 gives Tab6Fragment, 3 gives
	 * Tab4Fragment, and 4 or any other index falls to the default, Tab7Fragment.
	 */
	private BaseFragment getFragment(int index){
		BaseFragment fragment = null;
		switch(index){
			case 0:
				fragment = new Tab1Fragment();
				break;
			case 1:
				fragment = new Tab2Fragment();
				break;
			case 2:
				fragment = new Tab6Fragment();
				break;
			case 3:
				fragment = new Tab4Fragment();
				break;
			default:
				fragment = new Tab7Fragment();
				break;
		}
		return fragment;
	}
	
}

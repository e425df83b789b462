/*
 * Tabbed home for one person. Four fragments are built with the person passed in as an extra, and
 * each is added to its own TabHost container. A group of checkable buttons switches tabs, and each
 * fragment's content load is deferred until its tab is first selected.
 */
package com.michael.cpccqj.activity;

import android.app.FragmentTransaction;
import android.widget.CompoundButton;
import android.widget.TabHost;

import com.michael.cpccqj.R;
import com.michael.cpccqj.fragment.GZSDynamicFragment_;
import com.michael.cpccqj.fragment.GZSHomeFragment_;
import com.michael.cpccqj.fragment.GZSMessageFragment_;
import com.michael.cpccqj.fragment.GZSMoreFragment_;
import com.michael.cpccqj.protocol.GZSPersonInfo;
import com.michael.fragment.BaseFragment;
import com.michael.framework.AQuery;
import com.michael.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_gzs_index)
public class GZSIndexActivity extends _Activity {
	@Extra
	protected GZSPersonInfo gzsPersonInfo;
	@ViewById
	protected TabHost tabHost;
	/**
	 * Indexed by tab position 0–3; tabGroupChanged relies on this order matching the tab order set
	 * in setupTabs.
	 */
	protected List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	@AfterViews
	void onAfterViews() {
		setupTabs();
		// One transaction per fragment; all four are attached up front, so switching tabs only
		// changes which container is visible.
		for (int i = 0; i < 4; i++) {
			BaseFragment fragment = getFragment(i);
			fragments.add(fragment);
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.add(fragment.getContainerViewId(), fragment,
					fragment.getFragmentTag());
			fragmentTransaction.commit();
		}

		// Checking the home button makes the first tab the starting one.
		aq.find(R.id.home).checked(true);
	}

	/**
	 * Only the newly checked button acts. Its tag holds the tab index, e.g. tag "2" selects the
	 * dynamic tab and fragments.get(2). The isInited guard makes onInit run once per fragment.
	 */
	@CheckedChange({ R.id.home, R.id.tab_message, R.id.tab_dynamic,
			R.id.tab_more })
	void tabGroupChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			int index = StringUtils.toInt(button.getTag());
			tabHost.setCurrentTab(index);
			BaseFragment baseFragment = fragments.get(index);
			if (baseFragment.isInited() == false) {
				baseFragment.onInit();
			}
		}
	}

	@Override
	public int getFragmentIndex() {
		// Falls back to 0 when called before the TabHost is injected.
		return tabHost != null ? tabHost.getCurrentTab() : 0;
	}

	/**
	 * setup() must run before addTab on a TabHost found by id; the order here defines tab indexes
	 * 0–3.
	 */
	private void setupTabs() {
		tabHost.setup();
		tabHost.addTab(getNewTabSpec("home", R.id.container_tab_home));
		tabHost.addTab(getNewTabSpec("message", R.id.container_tab_message));
		tabHost.addTab(getNewTabSpec("dynamic", R.id.container_tab_dynamic));
		tabHost.addTab(getNewTabSpec("more", R.id.container_tab_more));

	}

	private TabHost.TabSpec getNewTabSpec(String tag, int tabContentId) {
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		tabSpec.setIndicator(tag);
		tabSpec.setContent(tabContentId);
		return tabSpec;
	}

	/**
	 * Index 2 is built without the person, and indexes outside 0–3 return null.
	 */
	@SuppressWarnings("unchecked")
	private BaseFragment getFragment(int index) {
		BaseFragment fragment = null;
		switch (index) {
			case 0:
				fragment = GZSHomeFragment_.builder().gzsPersonInfo(gzsPersonInfo).build();
				break;
			case 1:
				fragment = GZSMessageFragment_.builder().gzsPersonInfo(gzsPersonInfo).build();
				break;
			case 2:
				fragment = GZSDynamicFragment_.builder().build();
				break;
			case 3:
				fragment = GZSMoreFragment_.builder().gzsPersonInfo(gzsPersonInfo).build();
				break;
			default:
				break;
		}
		return fragment;
	}

	public void activityManagerFinishActivity() {
		activityManager.finishActivity();
	}
}

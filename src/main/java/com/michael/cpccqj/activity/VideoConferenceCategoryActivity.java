/*
 * Shows video conferences in two tabs, ongoing and history, each a pull-to-refresh list held in a
 * ViewPager page found by the tag "item-<position>". Selecting a tab, or the first layout pass for
 * tab 0, calls onInitView, which loads that tab once. _loadData picks the GZSModel request from
 * the page currently shown, and OnMessageResponse routes each reply by URL to the matching list.
 * Page numbers live in view tags managed by the base class. Rows in the ongoing list get an enter
 * button that launches an external conference client through a custom-scheme link.
 */
package com.michael.cpccqj.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.adapter.ListViewPagerAdapter;
import com.michael.cpccqj.model.GZSModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.util.LogUtils;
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
 * 视频会议分类列表
 */
@EActivity(R.layout.activity__viewpager_tabindicator)
public class VideoConferenceCategoryActivity extends _PullRefreshActivity implements BusinessResponse, AdapterView.OnItemClickListener {

    @ViewById
    ViewPager pager;
    @ViewById
    TabPageIndicator indicator;

    ListViewPagerAdapter viewPagerAdapter;
    String searchTitle = "";
    private String id = "";
    /**
     * The insertion order fixes the page positions: index 0 is the ongoing list and index 1 the
     * history list, which _loadData, OnMessageResponse and the row adapter all rely on.
     */
    private ArrayList<String> categories = new ArrayList<>();

    GZSModel model;

    @AfterViews
    void onAfterViews() {
        model = new GZSModel(this);
        model.addResponseListener(this);

        // Passing false hides the right action-bar button and leaves the back button visible.
        setBtnInvisible(false);
        setActionBarTitle("视频会议");
        categories.add("正在进行");
        categories.add("历史记录");


        viewPagerAdapter = new ListViewPagerAdapter(this, categories);
        // A limit of 2 keeps both pages alive, so the tagged list for either tab can still be
        // found after switching tabs.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(viewPagerAdapter);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onInitView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Posting defers the first load until the pager has laid out its pages, because the tagged
        // page views are only looked up after that.
        pager.post(new Runnable() {
            @Override
            public void run() {
                onInitView(0);
            }
        });

    }

    @Override
    protected void _loadData() {
        // The request depends on which page is shown now, not on which list asked for it, so
        // replies are matched back to a list by URL rather than by caller.
        int position = pager.getCurrentItem();
        if (position == 0) {
            model.getVideoConferenceList();
        } else {
            model.getVideoConferenceHistoryList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        Map<String, Object> result = getMap(jo);
        List<Map<String, String>> items = XmlParseUtils.getBody(result);

        if (API.VIDEO_CONFERENCE_LIST.equalsIgnoreCase(url)) {
            // An empty reply still ends the spinner and marks the tab as loaded, so the tab is not
            // requested again, and showTip tells the user there is nothing to show.
            if (items.size() == 0) {
                PullToRefreshListView refreshView = getListView(0);
                refreshView.onRefreshComplete();
                setInited(refreshView, true);
                showTip(getPageIndex(refreshView), items);
            } else {
                PullToRefreshListView refreshView = getListView(0);
                refreshView.onRefreshComplete();
                setInited(refreshView, true);
                setData(refreshView, items);
            }
        } else if (API.VIDEO_CONFERENCE_HISTORY_LIST.equalsIgnoreCase(url)) {
            if (items.size() == 0) {
                PullToRefreshListView refreshView = getListView(1);
                refreshView.onRefreshComplete();
                setInited(refreshView, true);
                showTip(getPageIndex(refreshView), items);
            } else {
                PullToRefreshListView refreshView = getListView(1);
                refreshView.onRefreshComplete();
                setInited(refreshView, true);
                setData(refreshView, items);
            }
        }
    }

    private void setData(PullToRefreshListView refreshView, List<Map<String, String>> items) {
        ListView actualListView = refreshView.getRefreshableView();
        registerForContextMenu(actualListView);

        // Page 1 installs a new adapter; later pages append to the existing one, which getAdapter
        // unwraps from the header wrapper. The index then advances: for example, a first reply
        // with 10 rows installs a new adapter and stores page 2.
        int pageIndex = getPageIndex(refreshView);
        if (pageIndex == 1) {
            MyAdapter adapter = new MyAdapter(this, items);
            actualListView.setAdapter(adapter);
        } else {
            MyAdapter adapter = (MyAdapter) getAdapter(refreshView);
            adapter.addList(items);
        }

        showTip(pageIndex, items);

        pageIndex++;
        setPageIndex(refreshView, pageIndex);
    }

    private PullToRefreshListView getListView(int position) {
        // Relies on each pager page carrying the tag "item-<position>"; if no page matches, this
        // returns null.
        return (PullToRefreshListView) pager.findViewWithTag("item-" + position);
    }

    private void onInitView(int position) {
        PullToRefreshListView refreshView = getListView(position);

        // The init flag is set only when a reply arrives, so selecting the tab again before then
        // issues another request.
        if (!hasInited(refreshView)) {
            // The refresh and item listeners are attached, but the mode is then set to DISABLED,
            // so the list cannot be pulled and loads only through onInitView.
            setModeListener(refreshView);
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            refreshView.setOnItemClickListener(this);

            _loadData();
        }
    }

    private class MyAdapter extends GenericAdapter<Map<String, String>> {

        public MyAdapter(Context context, List<Map<String, String>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row may be passed in, so every field below is set again on each call.
            if (convertView == null) {
                convertView = createListItemView(R.layout.item_video_list, parent);
            }

            final Map<String, String> data = getItem(position);
            AQuery aq = new AQuery(convertView);

            aq.find(R.id.item_name).text(data.get("vname"));
            // The list drawn, not the page shown, decides: ongoing rows carry the enter button.
            if (parent == getListView(0).getRefreshableView()) {
                aq.find(R.id.item_date).text("进入").background(R.color.apptheme).textColor(R.color.white).getTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ComponentName componentName = new ComponentName(
                                "com.v2.phone",
                                "com.v2.URLEnterMeeting");
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // The link carries the conference id, the login name, a code chosen by
                        // whether ishost is "1", the login id joined to the org id, and a fixed
                        // last field, each as its own path segment.
                        String link = String.format("v2tech://203.0.113.10/%s/%s/%s/%s/%s/", data.get("videoid"),
                                AppContext.getLoginUser().getLoginname(), data.get("ishost").equals("1") ? "222222" : "111111",
                                AppContext.getLoginUser().getLoginId() + AppContext.getLoginUser().getOrgid(), "123456");
                        LogUtils.info("link:" + link);
                        intent.setData(Uri.parse(link));
                        // Setting the component sends the intent to one named activity of the
                        // external client; if that client is missing, startActivity throws and a
                        // toast is shown instead.
                        intent.setComponent(componentName);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            showToast("未安装视频会议客户端");
                        }
                    }
                });
            } else {
                // History rows hide the button view entirely.
                aq.find(R.id.item_date).gone();
            }

            return convertView;
        }
    }
}

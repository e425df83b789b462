/*
 * Lists notices in a pull-to-refresh list that pages through NewsModel.getNoticeList, with the
 * keyword search done in a separate activity. onInit starts the first load once. Each response
 * arrives in OnMessageResponse, which builds the adapter on page 1 or appends on later pages, then
 * stores the next page number on the list view's tag. Pull-down and pull-up, handled in the base
 * class, reset or keep that page number and call _loadData again. A search result replaces keyword
 * and SEARCHED_JSON, resets to page 1 and reloads, and SEARCHED_JSON is passed back to the search
 * screen on the next search.
 */
package com.michael.cpccqj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.LvzhiSearchActivity_;
import com.michael.cpccqj.adapter.Tab3NewsAdapter;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab6Fragment extends _PullRefreshFragment implements BusinessResponse, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code that routes the search activity's result back to onActivityResult.
     */
    protected static final int CODE_SEARCH = 111;

    AQuery aq;
    PullToRefreshListView refreshView;

    private int category;
    private String keyword = "";
    /**
     * JSON text of the last search, {"keyword":""} after onViewCreated; it is sent to the search
     * screen and replaced by the JSON that screen returns.
     */
    protected String SEARCHED_JSON = "";

    NewsModel model;

    private String title;
    private boolean isNPC;

    @Override
    protected void _loadData() {
        // Reads the page number from refreshView's tag, 1 when none is stored yet, so refreshView
        // must be set up before the first call.
        model.getNoticeList(getPageIndex(refreshView), keyword);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        aq = new AQuery(rootView);
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.refreshView);
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLastItemVisibleListener(this);
        refreshView.setOnItemClickListener(this);

        title = "通知公告";
        category = 0;
        isNPC = false;

        SEARCHED_JSON = getSimpleJson("keyword", "");

        aq.find(R.id.actionbar_btnleft).gone();
        aq.find(R.id.actionbar_title).text(title);
        aq.find(R.id.tab6_search).clicked(this);
        model = new NewsModel(getActivity());
        model.addResponseListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

        Map<String, Object> map = getMap(jo);
        List<Map<String, String>> list = XmlParseUtils.getBody(map);

        ListView listView = refreshView.getRefreshableView();
        registerForContextMenu(listView);
        setInited(refreshView, true);

        // Still the page that was just requested, because the page number is only advanced at the
        // end of this method.
        int pageIndex = getPageIndex(refreshView);
        // Page 1 replaces the whole adapter, which covers the first load, a pull-down refresh and
        // a new search; later pages append to the adapter already wrapped inside the list.
        if (pageIndex == 1) {
            Tab3NewsAdapter adapter = new Tab3NewsAdapter(getActivity(), category, list);
            listView.setAdapter(adapter);
        } else {
            Tab3NewsAdapter adapter = (Tab3NewsAdapter) getAdapter(refreshView);
            adapter.addList(list);
        }
        showTip(pageIndex, list);
        refreshView.onRefreshComplete();
        // Stores the next page: after page 2 arrives the tag holds 3, so the next pull-up asks for
        // page 3.
        setPageIndex(refreshView, ++pageIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful search result is handled here. A JSON parse failure is printed and
        // leaves keyword unchanged, although SEARCHED_JSON already holds the returned text.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_SEARCH) {
            Bundle bundle = data.getExtras();
            try {
                SEARCHED_JSON = bundle.getString("json");
                JSONObject jo = new JSONObject(SEARCHED_JSON);
                onSearched(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onSearched(JSONObject jo) {
        keyword = jo.optString("keyword");
        // Resets paging before the load so the response rebuilds the adapter as page 1.
        setPageIndex(refreshView, 1);
        _loadData();
    }

    private String getSimpleJson(String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        JSONObject jo = new JSONObject(map);
        return jo.toString();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment__pull2refreshlistview;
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
    public void onInit() {
        if (!isInited()) {
            setInited(true);
            _loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tab3NewsAdapter adapter = (Tab3NewsAdapter) getAdapter(parent);
        // Position 0 is the list's header view, so row 1 maps to adapter item 0; positions above
        // getCount() fall on the footer and are ignored.
        if (position != 0 && position <= adapter.getCount()) {// 跳过头部与尾部视图
            Map<String, String> map = adapter.getItem(position - 1);

            ViewHelper.goNoticeDetailWeb(getActivity(), title, 0, map);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab6_search:
                Intent intent = new Intent(getActivity(), LvzhiSearchActivity_.class);
                intent.putExtra("type", 99);
                intent.putExtra("title", title + "查询");
                intent.putExtra("json", SEARCHED_JSON);
                startActivityForResult(intent, CODE_SEARCH);
                setTransition(1);
                break;
        }
    }

}

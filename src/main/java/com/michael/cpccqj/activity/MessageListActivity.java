/*
 * Lists messages page by page and deletes one after a long press and a confirm. The category from
 * the intent picks which NewsModel list request _loadData sends, with the page index kept on the
 * refresh view. Each list response builds a fresh MessageAdapter on page 1 or appends to the
 * existing one, then advances the index. A tap opens MessageDetailActivity_ for its row. A
 * confirmed long press stores the row in the public field current, so the delete response knows
 * which row to remove.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.NewsModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.util.ViewHelper;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.widget.GenericAdapter;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity__pull2refreshlistview)
public class MessageListActivity extends _PullRefreshActivity
        implements BusinessResponse, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @ViewById
    PullToRefreshListView refreshView;

    NewsModel model;
    MessageAdapter mAdapter;
    private int category;
    private String title;

    @AfterViews
    void onAfterViews() {
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLastItemVisibleListener(this);
        refreshView.setOnItemClickListener(this);
        setBtnInvisible(false);
        model = new NewsModel(this);
        model.addResponseListener(this);
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        category = bundle.getInt("category");

        setActionBarTitle(title);
        _loadData();

    }

    @Override
    protected void _loadData() {
        // Only categories 2, 3 and 9 map to a request; any other value sends nothing and the list
        // never fills.
        if (category == 2) {
            model.getReminderList(getPageIndex(refreshView));
        } else if (category == 3)
            model.getMessageList(getPageIndex(refreshView));
        else if (category == 9)
            model.getMessagesForLvZhi(getPageIndex(refreshView));

    }

    /**
     * Row chosen for deletion; it is set only by the long-press confirm and read by the delete
     * response.
     */
    public Map<String, String> current;

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {

        Intent intent = new Intent(this, MessageDetailActivity_.class);

        // Position 0 is treated as the list header, so adapter item n sits at position n+1; for
        // example, a tap at position 3 reads item 2.
        if (position == 0 || position > mAdapter.getCount())
            return;
        // A local, so a tap leaves the field current to the delete flow.
        Map<String, String> current = mAdapter.getItem(position - 1);
        intent.putExtra("title", title);
        intent.putExtra("category", category);
        intent.putExtra("id", current.get("id"));
        // When checkMessageStatus returns true, the list redraws before the detail screen opens.
        if (ViewHelper.checkMessageStatus(this, current))
            mAdapter.notifyDataSetChanged();
        startRightIn(intent);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

        Map<String, Object> result = getMap(jo);
        // A failed delete only alerts; a successful one drops the saved row from the adapter and
        // redraws.
        if (API.NEWS_MESSAGE_DELETE.equalsIgnoreCase(url)) {
            if (!XmlParseUtils.isSuccess(result))
                showAlert("删除失败！");
            else {
                // Removes the row the confirmed long click saved in current.
                ViewHelper.checkMessageStatus(this, current);
                mAdapter.remove(current);
                mAdapter.notifyDataSetChanged();
            }
        } else if (APIw.NEWS_MESSAGE_LVZHI.equalsIgnoreCase(url)) {
            List<Map<String, String>> array = XmlParseUtils.getBody(result);
            ListView actualListView = refreshView.getRefreshableView();
            registerForContextMenu(actualListView);
            int pageIndex = getPageIndex(refreshView);
            // Page 1 replaces the adapter; later pages take the adapter already on the list and
            // append the new rows to it.
            if (pageIndex == 1) {
                mAdapter = new MessageAdapter(this, array);
                actualListView.setAdapter(mAdapter);
            } else {
                mAdapter = (MessageAdapter) getAdapter(refreshView);
                mAdapter.addList(array);
            }
            showTip(pageIndex, array);
            // Advances the stored index; for example, after page 1 is shown, the next _loadData
            // asks for page 2.
            setPageIndex(refreshView, ++pageIndex);
            refreshView.onRefreshComplete();
        } else {
            List<Map<String, String>> array = XmlParseUtils.getBody(result);
            ListView actualListView = refreshView.getRefreshableView();
            registerForContextMenu(actualListView);
            int pageIndex = getPageIndex(refreshView);
            if (pageIndex == 1) {
                mAdapter = new MessageAdapter(this, array);
                actualListView.setAdapter(mAdapter);
            } else {
                mAdapter = (MessageAdapter) getAdapter(refreshView);
                mAdapter.addList(array);
            }
            showTip(pageIndex, array);
            setPageIndex(refreshView, ++pageIndex);
            refreshView.onRefreshComplete();
            // The long-click listener is attached only here, after a non-LvZhi list response has
            // arrived.
            actualListView.setOnItemLongClickListener(this);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> av, View view, final int position, long id) {

        showConfirm("确定要删除吗?", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Bounds are checked when the dialog is confirmed, against the adapter as it is at
                // that moment.
                if (position == 0 || position > mAdapter.getCount())
                    return;
                current = mAdapter.getItem(position - 1);
                model.deleteMessage(current.get("id"));
            }
        });

        return true;
    }

    /**
     * Binds each message map to an item_notice row: title and content with HTML cleared, a short
     * date, and a colour for the read state.
     */
    public class MessageAdapter extends GenericAdapter<Map<String, String>> {

        public MessageAdapter(Context context, List<Map<String, String>> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                // Inflates a new row only when no recycled view is passed in.
                v = createListItemView(R.layout.item_notice, parent);
            }
            Map<String, String> obj = getItem(position);
            AQuery aq = new AQuery(v);
            aq.find(R.id.notice_title).text(clearHtml(obj.get("bt")));
            String dateStr = obj.get("fssj");
            aq.find(R.id.notice_content).text(clearHtml(obj.get("nr")));
            // A zt of wd shows the title black; any other value shows it gray.
            if (obj.get("zt").equalsIgnoreCase("wd"))//未读
                aq.find(R.id.notice_title).textColorId(R.color.black);
            else {
                aq.find(R.id.notice_title).textColorId(R.color.gray);
            }
            // Takes characters 5 to 9 of fssj; from a value shaped like yyyy-MM-dd this gives
            // MM-dd.
            aq.find(R.id.notice_date).text(dateStr.subSequence(5, 10));

            return v;
        }
    }

}

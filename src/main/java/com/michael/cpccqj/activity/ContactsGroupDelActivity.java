/*
 * Shows one group's members in a list the user can filter by name, and lets the user delete one
 * member or, through the right button, every member. onAfterViews reads the group id and name from
 * the intent extras and asks ContactsModel for the members. OnMessageResponse takes every reply
 * and tells them apart by URL. It stores the full list in allMembers and runs the text filter to
 * build the list on screen. A confirmed single delete records the tapped row in currentPosition,
 * and the delete reply uses it to drop that row. A successful delete or clear sets RESULT_OK for
 * the calling screen.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.ContactsModel;
import com.michael.cpccqj.protocol.API;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.widget.GenericAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_contacts_group_del)
public class ContactsGroupDelActivity extends _PullRefreshActivity implements
		BusinessResponse {
	@ViewById
	PullToRefreshListView refreshView;
	@ViewById
	EditText searchValue;
	ContactsModel model;
	MyAdapter mAdapter;
	private String groupid, groupName;
	/**
	 * Full, unfiltered member list from the last members reply; the search filter builds its
	 * result from this, not from the adapter.
	 */
	private List<Map<String, String>> allMembers;
	/**
	 * Index into the adapter's current, possibly filtered list, set when a single delete is
	 * confirmed and read by the delete reply; -1 until then.
	 */
	private int currentPosition = -1;// 当前选中对象

	@AfterViews
	void onAfterViews() {
		// 初始化刷新视图
		refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLastItemVisibleListener(this);

		model = new ContactsModel(this);
		model.addResponseListener(this);

		// Expects the launching intent to carry "id" and "name" extras, as
		// ContactsGroupMgrActivity supplies them.
		Bundle data = getIntent().getExtras();
		this.groupid = data.getString("id");
		this.groupName = data.getString("name");
		setActionBarTitle(groupName);
		_loadData();
	}

	@Click
	void searchClear() {
		// Clearing the text fires the text-change handler below, which then shows every member
		// again.
		searchValue.setText("");
	}

	/**
	 * Rebuilds the shown list from allMembers on each text change: an empty query keeps every
	 * member, otherwise a member stays when its "name" contains the query as a case-sensitive
	 * substring, e.g. query "李" keeps "张李明" but drops "张明".
	 */
	@TextChange
	void searchValue() {
		String value = searchValue.getText().toString();
		// Before the first members reply, or for a group with no members, nothing is filtered and
		// the list keeps its current adapter.
		if (allMembers == null || allMembers.size() == 0) {
			return;
		}
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : allMembers) {
			if (value.isEmpty()){
				result.add(m);
				continue;
			}
			if(m.get("name").indexOf(value)!=-1){
				result.add(m);
			}
		}
		// showData builds a new adapter each time, so the positions stored in rows refer to this
		// filtered list.
		showData(result);
	}

	@Override
	protected void onRightButtonClicked() {
		showConfirm("确定要删除全部成员吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list is emptied only when the CONTACTS_GROUPS_CLEAR reply reports success.
				model.clearGroup(groupid);
			}
		});
	}

	@Override
	protected void _loadData() {
		// The reply arrives in OnMessageResponse under API.CONTACTS_GROUP_USERS.
		model.getGroupMembers(groupid);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Every reply is parsed the same way into a list of string maps before the URL picks the
		// branch.
		Map<String, Object> data = getMap(jo);
		List<Map<String, String>> list = XmlParseUtils.getBody(data);
		if (API.CONTACTS_GROUP_USERS.equalsIgnoreCase(url)) {
			allMembers = list;
			// Runs the filter with the current query, so a reload keeps the user's search applied.
			searchValue();
		} else if (API.CONTACTS_GROUP_USERS_DELETE.equalsIgnoreCase(url)) {
			if (!XmlParseUtils.isSuccess(data)) {
				showToast("操作失败");
			} else {
				setResult(RESULT_OK);
				showToast("删除成功");
				// 列表可能已被搜索过滤，按对象而非下标从完整列表中移除
				Map<String, String> removed = mAdapter.getItem(currentPosition);
				mAdapter.removeAt(currentPosition);
				mAdapter.notifyDataSetChanged();
				// The filtered list holds the same map objects as allMembers, so removing the
				// adapter's item also drops it from the full list. A later search cannot bring it
				// back.
				allMembers.remove(removed);
			}
		} else if (API.CONTACTS_GROUPS_CLEAR.equalsIgnoreCase(url)) {
			if (!XmlParseUtils.isSuccess(data)) {
				showToast("操作失败");
			} else {
				setResult(RESULT_OK);
				showToast("删除成功");
				// No adapter exists when the group loaded with no members.
				if (mAdapter != null) {
					mAdapter.clear();
				}
				allMembers.clear();
			}
		}

	}

	private void showData(List<Map<String, String>> list) {
		ListView actualListView = refreshView.getRefreshableView();
		mAdapter = new MyAdapter(this, list);
		actualListView.setAdapter(mAdapter);
		// An empty list still gets an adapter, so old rows disappear and a toast says there is no
		// data.
		if (list.size() == 0) {
			showToast("没有数据");
		}
	}

	public class MyAdapter extends GenericAdapter<Map<String, String>> implements
			View.OnClickListener {

		public MyAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = createListItemView(R.layout.item_contacts, parent);
			}
			final Map<String, String> item =  getItem(position);
			AQuery aq = new AQuery(convertView);
			aq.find(R.id.name).text(item.get("name"));
			aq.find(R.id.phone).text(item.get("mobile"));
			// Rows whose "role" is "2" get no delete button. Other rows carry the member id as the
			// default tag and the row position under R.id.tag1 for onClick.
			if(item.get("role").equalsIgnoreCase("2")){
				aq.find(R.id.deleteBtn).gone();
			}else{
				aq.find(R.id.deleteBtn).tag(item.get("id")).tag(R.id.tag1, position).clicked(this).visible();
			}
			return convertView;
		}

		@Override
		public void onClick(final View v) {
			showConfirm("确定要删除吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Position and id are read from the button's tags only after the user
					// confirms, so they match the row the button was last bound to.
					currentPosition = Integer.parseInt(v.getTag(R.id.tag1)
							.toString());// 获取tag中position值
					String memberId = v.getTag().toString();
					model.deleteGroupMember(memberId);
				}
			});
		}

	}

}

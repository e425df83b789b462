/*
 * Manages one group: it shows the group's members read-only and offers buttons to start a group
 * chat, delete the group, and add or remove members. The buttons shown depend on the group type
 * and the user's role. onAfterViews reads the group and user extras, broadcasts the room details
 * through SnsService.ACTION_DD_GROUP for groups that are not personal, and requests the member
 * list. The add and remove screens open with request code 555, and a RESULT_OK return reloads the
 * members. OnMessageResponse handles the member list, which it also stores in the static
 * contactsList. It also handles the delete-group reply, which removes the group's stored chat
 * session and closes the screen.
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
import com.im.service.SnsService;
import com.im.vo.SessionList;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.ContactsModel;
import com.michael.cpccqj.protocol.API;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.widget.GenericAdapter;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录-群组管理后台主页
 *
 */
@EActivity(R.layout.activity_contacts_group_mgr)
public class ContactsGroupMgrActivity extends _PullRefreshActivity implements
		BusinessResponse,AdapterView.OnItemClickListener {
	@ViewById
	PullToRefreshListView refreshView;
	ContactsModel model;
	MyAdapter mAdapter;
	private String groupid,groupName,groupType;
	/**
	 * Static, so the last loaded member list stays reachable through the class name after this
	 * screen is gone.
	 */
	public static List<Map<String, String>> contactsList;
	private String userid;
	private String role;
	@AfterViews
	void onAfterViews() {
		// 初始化刷新视图
		refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLastItemVisibleListener(this);
		refreshView.setOnItemClickListener(this);

		model = new ContactsModel(this);
		model.addResponseListener(this);

		Bundle data = getIntent().getExtras();
		this.groupid = data.getString("id");
		this.groupName = data.getString("name");
		this.groupType = data.getString("type");
		this.userid = data.getString("userid");
		this.role = data.getString("role");
		setActionBarTitle(groupName);
		
		// Type "1" is a personal group: only the chat entry and its divider are hidden, and no
		// room broadcast is sent.
		if(groupType.equalsIgnoreCase("1")){//个人群组
			aq.find(R.id.group_msg).gone();//发起群聊
			aq.find(R.id.group_msg_split).gone();//分割线
		}else{
			// The broadcast carries the group name as both room name and description, plus the
			// current user's id, and is sent each time the views are set up.
			Intent intent = new Intent(SnsService.ACTION_DD_GROUP);   
			intent.putExtra("group_roomname", groupName);//房间名称
			intent.putExtra("group_myusername", getUserInfo().getId());//自己账户名 
			intent.putExtra("group_roomdes", groupName); //房间描述
	        sendBroadcast(intent);   
	        
	        // Role "1" hides delete, add and remove with their dividers, leaving only the chat
	        // entry.
	        if ("1".equalsIgnoreCase(role)) {
				aq.find(R.id.group_delete).gone();//解散群组
				aq.find(R.id.group_add).gone();//群成员添加
				aq.find(R.id.group_minus).gone();//群成员删除
				aq.find(R.id.group_delete_split).gone();
				aq.find(R.id.group_add_split).gone();
				aq.find(R.id.group_msg_split).gone();
			}
		}
		_loadData();
	}

	@Override
	protected void onRightButtonClicked() {
		Intent intent = new Intent(this, ContactsSearchActivity_.class);
		intent.putExtra("type", 1);//添加人员到群
		startRightIn(intent);
	}

	@Click({R.id.group_msg, R.id.group_delete, R.id.group_add, R.id.group_minus })
	void onOperator(View v){		
		switch (v.getId()) {
		case R.id.group_msg://发起群聊
			// Starting the group chat just closes this screen and returns to whatever launched it.
			finish();
			break;
		case R.id.group_delete://解散群组
			String info="确定要删除该讨论组吗？";
			// Only the confirmation wording differs by type; the same deleteGroup request is sent
			// either way.
			if(groupType.equalsIgnoreCase("1")){
				info="确定要删除该个人分组吗？";
			}
			showConfirm(info, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					model.deleteGroup(groupid);
				}
			});
			break;
		case R.id.group_add://群成员添加
			gotoAddDel(true);
			break;
		case R.id.group_minus://群成员删除
			gotoAddDel(false);
			break;
		}
	}
	
	
	/**
	 * Both target screens get the same id, name and type extras and answer through request code
	 * 555, which onActivityResult matches.
	 */
	private void gotoAddDel(boolean isAdd){
		Intent intent;	
		if(isAdd){		
			intent = new Intent(this, atFriendUserlist_.class);
		}else{
			intent = new Intent(this, ContactsGroupDelActivity_.class);
		}
		intent.putExtra("id", groupid);
		intent.putExtra("name", groupName);
		intent.putExtra("type", groupType);
		startActivityForResult(intent, 555);
		setTransition(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK answer to code 555 passes 1 to setPageIndex and reloads the members;
		// other results go to the superclass.
		if(resultCode==RESULT_OK&&requestCode==555){
			setPageIndex(refreshView, 1);
			_loadData();
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void _loadData() {
		model.getGroupMembers(groupid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ContactsInfoActivity_.class);
		// Position 0 is skipped and position n maps to adapter item n-1, so tapping position 3
		// opens the member at index 2; positions beyond the adapter's count do nothing.
		if(position==0) return;
		if (position <=mAdapter.getCount()) {
			Map<String, String> item = mAdapter.getItem(position-1);
			// The details screen gets the member's "userid" value as its "id" extra.
			intent.putExtra("id", item.get("userid"));
			startRightIn(intent);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> data = getMap(jo);
		List<Map<String, String>> list = XmlParseUtils.getBody(data);
		if (API.CONTACTS_GROUPS_DELETE.equalsIgnoreCase(url)) {
			if(XmlParseUtils.isSuccess(data)){
				FinalDb db = getFinalDb();
				// 转义单引号，避免群名破坏查询条件
				String safeName = String.valueOf(groupName).replace("'", "''");
				// Looks up the locally stored chat session whose fuid is the group name plus
				// "@conference", e.g. 'Team@conference' for group Team, and deletes the first
				// match. A name such as O'Neil is written as O''Neil inside the quotes.
				List<SessionList> allByWhere = db.findAllByWhere(SessionList.class, "fuid='"+safeName+"@conference'");
				if(!allByWhere.isEmpty()){
					int id = allByWhere.get(0).getId();
					db.deleteById(SessionList.class, id);
				}
				showToast("删除成功");					
				setResult(RESULT_OK);
				// The caller receives RESULT_OK as this screen finishes; on failure the screen
				// stays open.
				activityManager.finishActivity();
			}else{
				showToast("删除失败");
			}
		} else if (API.CONTACTS_GROUP_USERS.equalsIgnoreCase(url)) {
			// The member list is also kept in the static field before it is displayed.
			contactsList = list;
			showData(list);
		}

	}

	private void showData(List<Map<String, String>> list) {
		ListView actualListView = refreshView.getRefreshableView();
		mAdapter = new MyAdapter(this, list);
		actualListView.setAdapter(mAdapter);
		if (list.size() == 0) {
			showToast("没有数据");
		}
	}

	public class MyAdapter extends GenericAdapter<Map<String, String>> {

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
			// Rows here are display-only, so every row hides its delete button.
			aq.find(R.id.deleteBtn).gone();
			return convertView;
		}

	}

}

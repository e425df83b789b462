/*
 * Message center with three tabs held in a ViewAnimator. Two of them, reminders at child 1 and
 * system messages, have pull-to-refresh lists that load page by page. Startup requests the unread
 * counts and checks tabmsg3 as the default tab. tabGroupChanged shows the chosen child and loads
 * its first page only if that list is not yet marked inited. Replies are dispatched by URL: list
 * replies fill a list through setData and mark it inited, and the count reply fills the two
 * badges. A tap opens the detail screen and may lower a badge. A long press on the system list
 * asks for confirmation and keeps the row in the fields current and mAdapter until the delete
 * reply removes it.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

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
import com.michael.util.StringUtils;
import com.michael.widget.GenericAdapter;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_message)
public class MessageActivity extends _PullRefreshActivity implements BusinessResponse, AdapterView.OnItemLongClickListener {
	
	@ViewById
	TextView tab1Count,tab2Count,tab3Count;
	
	@ViewById
	ViewAnimator animatorView;
	
	@ViewById
	PullToRefreshListView chatListView,reminderListView,systemListView;
	
	NewsModel model;
	
	public Map<String,String> current;
	MessageAdapter mAdapter;
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	
	@AfterViews void onAfterViews() {
		setModeListener(systemListView);
		setModeListener(reminderListView);
		// The system badge stays hidden until refreshCount finds a positive count.
		tab3Count.setVisibility(View.INVISIBLE);
		systemListView.setOnItemClickListener(new MessageClickListener("系统消息"));
		reminderListView.setOnItemClickListener(new MessageClickListener("提醒消息"));
		// Long-press delete is wired only on the system list.
		systemListView.getRefreshableView().setOnItemLongClickListener(this);
		model = new NewsModel(this);
		model.addResponseListener(this);
		model.getUnreadCount();
		
		//默认显示系统消息
		aq.find(R.id.tabmsg3).checked(true);
	}

	@CheckedChange({R.id.tabmsg1,R.id.tabmsg2,R.id.tabmsg3}) void tabGroupChanged(CompoundButton radio,boolean checked) {
		if(checked) {
			// The radio button's tag holds the child index, so tag "1" shows the reminder list.
			int idx = StringUtils.toInt(radio.getTag());
			View view = animatorView.getChildAt(idx);
			animatorView.setDisplayedChild(idx);
			// hasInited stops revisits from refetching; the page index carries on from the last
			// load.
			if(!hasInited(view))_loadData();
		}
	}
	
	@Override
	protected void _loadData() {
		// Any displayed child other than 1 loads the system list.
		if (animatorView.getDisplayedChild() == 1) {
			model.getReminderList(getPageIndex(reminderListView));
		} else {
			model.getMessageList(getPageIndex(systemListView));
		}
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String,Object> map = getMap(jo);
		if (API.NEWS_MESSAGE_DELETE.equalsIgnoreCase(url)) {//删除留言
			if (XmlParseUtils.isSuccess(map)) {
				ViewHelper.checkMessageStatus(this, current);
				// Removes the row that was stored in current by the long-press confirmation, using
				// the adapter saved in the field at the same time.
				mAdapter.remove(current);
				mAdapter.notifyDataSetChanged();
			} else {
				showAlert("删除失败！");
			}
		} else if(APIw.NEWS_REMINDER.equalsIgnoreCase(url)) {//提醒消息
			setData(map, reminderListView);
			setInited(reminderListView, true);
		} else if(APIw.NEWS_MESSAGE.equalsIgnoreCase(url)) {//系统消息
			setData(map, systemListView);
			setInited(systemListView, true);
		} else if(APIw.NEWS_UNREADCOUNT.equalsIgnoreCase(url)) {//消息未读数量
			List<Map<String,String>> list = XmlParseUtils.getBody(map);
			// The reply must hold two rows, the first for reminders and the second for system
			// messages; with fewer rows the badges are left unchanged.
			if(list.size()>=2){
				tab2Count.setText(list.get(0).get("wdcount"));
				tab3Count.setText(list.get(1).get("wdcount"));//系统消息
				// A decrease of 0 only sets each badge's visibility from the new count.
				refreshCount(tab2Count, 0);
				refreshCount(tab3Count, 0);
			} 
		}
	}
	
	private void refreshCount(TextView tv,int decrease){
		String c = tv.getText().toString();
		// For example, a badge of "3" with decrease 1 becomes "2"; a badge of "1" becomes 0 and is
		// hidden.
		int nc = StringUtils.toInt(c) - decrease;
		tv.setText(String.valueOf(nc));
		tv.setVisibility(nc > 0 ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void setData(Map<String,Object> map,PullToRefreshBase<ListView> refreshView ) {
		List<Map<String,String>> list=XmlParseUtils.getBody(map);
		ListView lv = refreshView.getRefreshableView();
		registerForContextMenu(lv);
		int start = getPageIndex(refreshView);
		if (start == 1) {
			// This local shadows the field mAdapter, so list loads never change the adapter used
			// by the delete flow.
			MessageAdapter mAdapter = new MessageAdapter(this, list);
			lv.setAdapter(mAdapter);
		} else {
			MessageAdapter mAdapter = (MessageAdapter) getAdapter(refreshView);
			mAdapter.addList(list);
		}
		showTip(start, list);
		setPageIndex(refreshView, start+1);
		// Call onRefreshComplete when the list has been refreshed.
		refreshView.onRefreshComplete();
	}
	
	
	@Override
	public boolean onItemLongClick(final AdapterView< ?> parent, View view, final int position, long id) {
		// 长按listview执行 删除操作
		showConfirm("确定要删除吗?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The same one-off position rule applies here, checked inside the callback, so the
				// dialog still appears for position 0.
				if(position!=0){
					mAdapter = (MessageAdapter) getAdapter(parent);
					if(position<=mAdapter.getCount()){
						current = mAdapter.getItem(position-1);
						model.deleteMessage(current.get("id"));
					}
				}
			}
		});
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
	private class MessageClickListener implements AdapterView.OnItemClickListener{
		
		private String title;
		public MessageClickListener(String title){
			this.title = title;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MessageActivity.this,MessageDetailActivity_.class);
			if(position!=0){
				// Locals, so a tap leaves the fields mAdapter and current to the delete flow.
				MessageAdapter mAdapter = (MessageAdapter) getAdapter(parent);
				if(position<=mAdapter.getCount()){
					Map<String, String> current = mAdapter.getItem(position-1);
					intent.putExtra("title", title);
					intent.putExtra("category", 2);
					intent.putExtra("id", current.get("id"));
					// The badge is lowered only when checkMessageStatus returns true, and the
					// title picks which badge.
					if(ViewHelper.checkMessageStatus(MessageActivity.this, current)){
						if("提醒消息".equalsIgnoreCase(title)){
							refreshCount(tab2Count, 1);
						}else
							refreshCount(tab3Count, 1);
						mAdapter.notifyDataSetChanged();
					}
					startRightIn(intent);
				}
			}
		}
		
	}
	
	public class MessageAdapter extends GenericAdapter<Map<String,String>> {
		
		public MessageAdapter(Context context, List<Map<String,String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = createListItemView(R.layout.item_notice, parent);
			
			Map<String,String> map = getItem(position);
			AQuery aq = new AQuery(convertView);
			
			aq.find(R.id.notice_title).text(clearHtml(map.get("bt")));				
			final String dateStr = map.get("fssj");
			aq.find(R.id.notice_content).text(clearHtml(map.get("nr")));
			// Rows with status "wd" get a black title and all others get gray.
			if(map.get("zt").equalsIgnoreCase("wd")) {
				aq.find(R.id.notice_title).textColorId(R.color.black);
			} else {
				aq.find(R.id.notice_title).textColorId(R.color.gray);
			}
			// Shows characters 5 to 9 of "fssj", as the material list does with its dates.
			aq.find(R.id.notice_date).text(dateStr.subSequence(5, 10));
			return convertView;
		}
	}
}

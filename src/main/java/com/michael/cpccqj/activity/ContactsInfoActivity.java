/*
 * Shows one contact's details: it requests the contact by the "id" extra, fills the view from the
 * first record of the reply, and wires the message, SMS, call, short-number and landline buttons.
 * The reply's "category" picks the rows. Category 1 hides the department row and shows sector,
 * unit phone, address, committee and short number, with the sex appended to the name. Category 2
 * hides the sector, address and committee rows. Any other value relabels the phone row to show the
 * name. The reply also saves the contact to the per-user local FinalDb when no entry with that id
 * is stored, and the buttons later dial or message the numbers it captured.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.im.FinalFactory;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.ContactsModel;
import com.michael.cpccqj.protocol.ContactsInfo;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.IntentHelper;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录-详情
 *
 */
@EActivity(R.layout.activity_contacts_info)
public class ContactsInfoActivity extends _Activity implements
		BusinessResponse, View.OnClickListener {
	/**
	 * contactsPhone, hometel and unittel start empty, so before any response the buttons show
	 * their "none" toasts.
	 */
	private String contactsName,contactsPhone="" ,contactsId ,hometel="",unittel="";
	ContactsModel model;

	@AfterViews
	void onAfterViews() {
	 
		model = new ContactsModel(this);
		model.addResponseListener(this);
		// ContactsGroupMgrActivity fills this extra with the member's "userid".
		contactsId = getIntent().getStringExtra("id");
		model.getContactsInfo(contactsId);
		
		aq.find(R.id.user_msg).clicked(this);
		aq.find(R.id.user_sm).clicked(this);
		aq.find(R.id.user_dial).clicked(this);
		aq.find(R.id.user_video).clicked(this);
		aq.find(R.id.user_short).clicked(this);		
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Map<String, Object> data = getMap(jo);
		List<Map<String, String>> list = XmlParseUtils.getBody(data);
		// An empty reply leaves the layout as it is and the phone fields empty.
		if (list.size() != 0) {
			Map<String, String> item = list.get(0);
			// Only a record with a non-empty id is saved, and only when checkLocalFuidInfo finds
			// no stored entry for that id. Any exception while saving is swallowed, so the view is
			// still filled.
			try{
				FinalDb db = FinalFactory.createFinalDb(this, getUserInfo());
				ContactsInfo localInfo=ContactsInfo.getModel(item);
				if(localInfo!=null&&localInfo.getId()!=null&&!localInfo.getId().isEmpty()){
					if (!checkLocalFuidInfo(db, localInfo.getId())) {
						db.save(localInfo);
					}		
				}
			}catch(Exception e){
			}
			
			if (item == null) {
				showToast("没有数据");
				return;
			}
			// category must be a numeric string; it chooses which rows are filled and which are
			// hidden.
			int category = Integer.parseInt(item.get("category"));
			String userName = item.get("username");
			contactsName= item.get("username");
			// Spaces are removed from both copies of the name: contactsName goes to messaging, and
			// userName goes on screen, where category 1 adds a space and the sex value.
			userName = userName.replace(" ", "");//去空格
			contactsName=contactsName.replace(" ", "");//去空格
			contactsPhone= item.get("mobile");
			
			switch (category) {
			case 1:
				
				aq.find(R.id.user_dept).text(item.get("dept"));
				aq.find(R.id.user_org).text(item.get("sectors"));
				
				unittel= item.get("unittel");
				aq.find(R.id.user_phone).text(unittel);
				
				aq.find(R.id.user_address).text(item.get("unitaddress"));
								
				aq.find(R.id.row_dept).gone();
				userName += " "+ item.get("sex");
				aq.find(R.id.user_zgw).text(item.get("specialcommittees"));
				aq.find(R.id.user_shortphone).text(item.get("hometel"));
				
				// hometel feeds the short-number button; outside categories 1 and 2 it keeps its
				// earlier value.
				hometel = item.get("hometel");
				
				break;
			case 2:
				aq.find(R.id.user_dept).text(item.get("dept"));
				aq.find(R.id.row_org).gone();
				unittel= item.get("unittel");
				aq.find(R.id.user_phone).text(unittel);
				aq.find(R.id.row_address).gone();
				aq.find(R.id.row_zgw).gone();
				aq.find(R.id.user_shortphone).text(item.get("hometel"));
				
				hometel = item.get("hometel");
				break;
			default:
				// Other categories reuse the phone row as a contact row that shows the username.
				aq.find(R.id.user_phone_label).text("联系人");
				aq.find(R.id.user_phone).text(item.get("username"));
				
				aq.find(R.id.row_dept).gone();
				aq.find(R.id.row_org).gone();
				aq.find(R.id.row_address).gone();
				break;
			}
			aq.find(R.id.user_name).text(userName);
			aq.find(R.id.user_desc).text(item.get("post"));
			aq.find(R.id.user_cellphone).text(item.get("mobile"));
		}
	}
	
	@Override
	public void onClick(View view) {
		// Only the message button sets intent, so the start call after the switch runs just for
		// it; the other buttons act directly.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.user_msg:
			intent = new Intent(this, ChatMessageActivity_.class);
			// getContactsInfo also stores the contact locally when no entry exists yet, before the
			// chat screen opens.
			intent.putExtra("data", getContactsInfo()); 
			break;
		case R.id.user_sm:
			
			if(!contactsPhone.isEmpty())
			{
				IntentHelper.startSMS(this, contactsPhone);
			}
			else
			{
				showToast("没有手机号");
			}
			
			break;
		case R.id.user_dial:
			if(!contactsPhone.isEmpty())
			{
				IntentHelper.startCall(this, contactsPhone);
			}
			else
			{
				showToast("没有手机号");
			}
			
			break;
		case R.id.user_short:
			if(!hometel.isEmpty())
			{
				IntentHelper.startCall(this, hometel);
			}
			else
			{
				showToast("没有短号");
			}
			break;
		case R.id.user_video:
			// The video button dials unittel, which only categories 1 and 2 fill.
			if(!unittel.isEmpty())
			{
				IntentHelper.startCall(this, unittel);
			}
			else
			{
				showToast("没有固话");
			}
			break;
	}
		if(intent!=null){
			startRightIn(intent);
		}
	}
	
	
	/**
	 * Builds a ContactsInfo from the id, the space-stripped name and the mobile captured from the
	 * reply. Before any reply the name is still null and the phone empty.
	 */
	private ContactsInfo getContactsInfo() {
		FinalDb db = FinalFactory.createFinalDb(this, getUserInfo());
		ContactsInfo result = new ContactsInfo();
		result.setId(contactsId);
		result.setName(contactsName);
		result.setPhone(contactsPhone);
		if (!checkLocalFuidInfo(db, result.getId())) {
			db.save(result);
		}
		return result;
	}

	
}

/*
 * Reuses ChatMessageActivity for a group room by overriding open, name and the right button. The
 * chat id becomes the room id, sender names come from the local contacts table, and the member
 * screen can close this chat when it deletes the group.
 */
package com.michael.cpccqj.activity;

import android.content.Intent;

import com.im.service.SnsService;
import com.michael.cpccqj.R;
import com.michael.cpccqj.protocol.ContactsInfo;

import org.androidannotations.annotations.EActivity;

/**
 * Chat in a group's room "<name>@conference", opened with the extras of Tab4Fragment.gotoMgr
 * (role, id, name, userid, type). Entering sends the group broadcast, which makes the room and
 * joins it; the right button opens the group's manager with the same extras.
 */
@EActivity(R.layout.activity_chat_message)
public class GroupChatMessageActivity extends ChatMessageActivity {

	@Override
	protected void open() {
		String name = getIntent().getStringExtra("name");
		// For example, group Team gives chat Team@conference, the same id that SnsService's
		// receiver joins and that store files incoming room messages under.
		chat = name + "@conference";
		setActionBarTitle(name);
		aq.find(R.id.actionbar_btnright).text("成员").visible();
		Intent intent = new Intent(SnsService.ACTION_DD_GROUP);
		intent.putExtra("group_roomname", name);
		intent.putExtra("group_myusername", getUserInfo().getId());
		intent.putExtra("group_roomdes", name);
		// SnsService's receiver reads only group_roomname; the other extras are sent along unused
		// there.
		sendBroadcast(intent);
	}

	/** The sender's name from the contacts kept on the phone, else the sender's id. */
	@Override
	protected String name(String sender) {
		// The sender id is looked up as the primary key of the local contacts table.
		ContactsInfo contact = getFinalDb().findById(sender, ContactsInfo.class);
		return contact != null ? contact.getName() : sender;
	}

	@Override
	protected void onRightButtonClicked() {
		Intent intent = new Intent(this, ContactsGroupMgrActivity_.class);
		intent.putExtras(getIntent());
		// Request code 666 is matched in onActivityResult below.
		startActivityForResult(intent, 666);
		setTransition(1);
	}

	/** The manager answers RESULT_OK when it deleted the group: the caller is told too. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 666) {
			setResult(RESULT_OK);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

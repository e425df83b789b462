/*
 * Shows one conversation and sends in it. onAfterViews fixes the chat id through open, which
 * GroupChatMessageActivity overrides, then fills the list from the local ChatMessage table and
 * registers for SnsService's notify broadcast so that a stored message for this chat reloads the
 * list. Sending goes through SnsService.send, which also stores the message and so triggers the
 * same reload. onResume and onPause set SnsService.openChat so that messages arriving in the
 * visible chat are not counted as unread.
 */
package com.michael.cpccqj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.view.ChatBottomView;
import com.im.EmojiUtil;
import com.im.service.SnsService;
import com.im.vo.ChatMessage;
import com.im.vo.SessionList;
import com.michael.cpccqj.R;
import com.michael.cpccqj.fragment.Tab1Fragment;
import com.michael.cpccqj.protocol.ContactsInfo;
import com.michael.widget.GenericAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Chat with the contact of the "data" extra (the contact card): the conversation kept on the
 * phone, typed text with emoji sent through SnsService, what arrives shown as it comes.
 */
@EActivity(R.layout.activity_chat_message)
public class ChatMessageActivity extends _Activity {
	/** An emoji as the smiley texts write it, e.g. [微笑]. */
	static final String EMOJI = "\\[[^\\[\\]]+\\]";

	@Extra
	ContactsInfo data;

	@ViewById
	ListView listview;

	@ViewById
	ChatBottomView chatBottom;

	/** The SessionList fuid of this chat: the contact's id, or "<group>@conference". */
	String chat;

	MessageAdapter adapter;

	/**
	 * Reloads the whole list for any stored message whose session fuid is this chat; broadcasts
	 * for other chats are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SessionList session = (SessionList) intent.getSerializableExtra("extras_session");
			if (chat.equals(session.getFuid())) {
				load();
			}
		}
	};

	@AfterViews
	void onAfterViews() {
		// open must run first, because load, the receiver and send all read chat.
		open();
		adapter = new MessageAdapter(this);
		listview.setAdapter(adapter);
		chatBottom.onSend = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SnsService.send stores the message before sending it, so the broadcast from
				// store reloads this list with the new line.
				SnsService.send(ChatMessageActivity.this, chat, chatBottom.edit_txt.getText().toString());
			}
		};
		// Registered before the first load, so a message stored in between still triggers a
		// reload.
		registerReceiver(receiver, new IntentFilter(SnsService.ACTION_NOTIFY_CHAT_MESSAGE));
		load();
	}

	/** Sets chat and the title from the extras. */
	protected void open() {
		chat = data.getId();
		setActionBarTitle(data.getName());
	}

	/** The name shown over a message of someone else. */
	protected String name(String sender) {
		// In a one-to-one chat every other sender is the contact, so the contact's name is used
		// whatever the sender id is.
		return data.getName();
	}

	/** The messages of this chat, in the order they were kept. */
	void load() {
		List<ChatMessage> messages = new ArrayList<ChatMessage>();
		// Reads the messages of every chat and filters them by chat; the list keeps the order that
		// findAll returns.
		for (ChatMessage message : getFinalDb().findAll(ChatMessage.class)) {
			if (chat.equals(message.getChat())) {
				messages.add(message);
			}
		}
		adapter.setData(messages);
	}

	/** While the chat shows, what arrives in it is read: its unread count goes back to 0. */
	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume so that store stops counting messages here as unread while the
		// screen shows.
		SnsService.openChat = chat;
		SessionList session = SessionList.find(getFinalDb(), chat);
		if (session != null && session.getNotReadNum() > 0) {
			session.setNotReadNum(0);
			// Tab1Fragment is told to refresh only when a count actually changed.
			getFinalDb().update(session);
			sendBroadcast(new Intent(Tab1Fragment.ACTION_REFRESH_SESSION));
		}
	}

	@Override
	protected void onPause() {
		// Cleared before pausing so that messages arriving while the chat is hidden count as
		// unread again.
		SnsService.openChat = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	class MessageAdapter extends GenericAdapter<ChatMessage> {

		MessageAdapter(Context context) {
			super(context, new ArrayList<ChatMessage>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the list offers one, so every field below is set on each call.
			View view = convertView != null ? convertView : createListItemView(R.layout.item_chat_message, parent);
			ChatMessage message = getItem(position);
			// A message is the user's own when its sender equals the logged-in id; own messages
			// sit on the right and the others on the left.
			boolean mine = message.getSender().equals(getUserInfo().getId());
			((LinearLayout) view).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			((TextView) view.findViewById(R.id.msg_name)).setText(mine ? getUserInfo().getUsername() : name(message.getSender()));
			((TextView) view.findViewById(R.id.msg_content)).setText(
					EmojiUtil.getExpressionString(context, message.getContent(), EMOJI));
			return view;
		}
	}
}

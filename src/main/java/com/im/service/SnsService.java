/*
 * Runs the chat connection as an Android service. onCreate reads the server address and the cached
 * user and connects on the single writer thread. A reader thread turns each incoming line into a
 * stored message on the main thread, while send and the group receiver queue outgoing lines on
 * that same writer. store is the one place where messages and session rows are written, for both
 * directions, and its broadcast is what the chat screens listen for. The static running and
 * openChat fields are the state shared with activities.
 */
package com.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.im.FinalFactory;
import com.im.UserInfoCache;
import com.im.vo.ChatMessage;
import com.im.vo.SessionList;
import com.michael.cpccqj.protocol.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalDb;

/**
 * The chat link: signs in to the IM server (host:port in the system property cpccqj.im; no
 * link without it) as the cached user, joins the room of each group broadcast, sends to a user
 * or a room ("<group>@conference") and keeps what arrives. One line per command, fields split by
 * a tab, the text URL-encoded: LOGIN user, JOIN room, SEND to text; the server sends
 * MSG chat sender text (chat is the sender, or the room).
 */
public class SnsService extends Service {
	/**
	 * Broadcast by store after every kept message, carrying the updated SessionList as
	 * extras_session.
	 */
	public static final String ACTION_NOTIFY_CHAT_MESSAGE = "com.sns.notify.yixun.ACTION_NOTIFY_CHAT_MESSAGE";
	/** The group broadcast: the link joins the room of its group_roomname extra. */
	public static final String ACTION_DD_GROUP = "com.sns.push.yixun.ACTION_DD_GROUP_群";

	/** The chat on screen now: what arrives there is read at once. */
	public static String openChat;
	/**
	 * The live instance, set in onCreate and cleared in onDestroy; send reaches the socket through
	 * it and skips sending while no service runs.
	 */
	private static SnsService running;

	/**
	 * The connect and every socket write run on this one thread in submission order, so LOGIN
	 * always goes out before any JOIN or SEND queued after onCreate.
	 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	/**
	 * Incoming messages are posted here, so store and its broadcast run on the main thread rather
	 * than on the reader thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Socket socket;
	private PrintWriter out;

	private final BroadcastReceiver groupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A group named Team joins the room Team@conference, which is the same chat id that
			// GroupChatMessageActivity builds.
			write("JOIN\t" + intent.getStringExtra("group_roomname") + "@conference");
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		running = this;
		registerReceiver(groupReceiver, new IntentFilter(ACTION_DD_GROUP));
		// Expected as host:port; without the property the service still runs, but it never
		// connects and every queued write is dropped because out stays null.
		final String address = System.getProperty("cpccqj.im");
		final UserInfo user = new UserInfoCache(this).getCacheUserInfo();
		if (address != null) {
			writer.execute(new Runnable() {
				@Override
				public void run() {
					// Queued on the writer thread so the network call stays off the main thread.
					connect(address, user.getId());
				}
			});
		}
	}

	private void connect(String address, String userId) {
		try {
			// The address is split at the last colon, so chat.local:9000 gives host chat.local and
			// port 9000.
			int colon = address.lastIndexOf(':');
			socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// Autoflush is on, so each println reaches the socket at once.
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			out.println("LOGIN\t" + userId);
			// readLine blocks, so reading gets its own thread and the writer thread stays free for
			// outgoing lines.
			new Thread() {
				@Override
				public void run() {
					try {
						for (String line; (line = in.readLine()) != null;) {
							// The line is split into at most four fields, so any later tab stays
							// inside the text field; f[1] is the chat, f[2] the sender, and f[0]
							// goes unused.
							final String[] f = line.split("\t", 4);
							final String text = URLDecoder.decode(f[3], "UTF-8");
							handler.post(new Runnable() {
								@Override
								public void run() {
									store(SnsService.this, f[1], f[2], text);
								}
							});
						}
					} catch (IOException e) {
						// the link is closed
					}
				}
			}.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues a line behind connect and any earlier writes; a line that runs while there is no
	 * connection is dropped.
	 */
	private void write(final String line) {
		writer.execute(new Runnable() {
			@Override
			public void run() {
				if (out != null) {
					out.println(line);
				}
			}
		});
	}

	/** Keeps the text as the user's message in chat and sends it to the user or room chat. */
	public static void send(Context context, String chat, String text) {
		// The user's own message is stored first, under the current user's id, so it shows and
		// updates the session even when nothing gets sent.
		store(context, chat, new UserInfoCache(context).getCacheUserInfo().getId(), text);
		try {
			if (running != null) {
				// The text is URL-encoded so that a tab or newline in it cannot split the line;
				// the reader decodes it back.
				running.write("SEND\t" + chat + "\t" + URLEncoder.encode(text, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps a message of chat on the phone, updates the chat's SessionList row (last text, time,
	 * one more unread when another wrote it and the chat is not open) and sends the row with
	 * ACTION_NOTIFY_CHAT_MESSAGE.
	 */
	static void store(Context context, String chat, String sender, String text) {
		UserInfo user = new UserInfoCache(context).getCacheUserInfo();
		// Each call opens the database of the user cached at that moment, so messages land in that
		// user's file.
		FinalDb db = FinalFactory.createFinalDb(context, user);
		long now = System.currentTimeMillis();
		db.save(new ChatMessage(chat, sender, text, now));
		// Session rows are keyed by fuid, which equals chat; the first message of a chat creates
		// the row.
		SessionList session = SessionList.find(db, chat);
		if (session == null) {
			session = new SessionList();
			session.setFuid(chat);
			session.setCreateTime(now);
		}
		session.setLastContent(text);
		session.setUpdateTime(now);
		// For example, a message from another user into a chat that is not on screen raises
		// notReadNum from 2 to 3; the user's own messages and messages into the open chat leave it
		// unchanged.
		if (!sender.equals(user.getId()) && !chat.equals(openChat)) {
			session.setNotReadNum(session.getNotReadNum() + 1);
		}
		// An id of 0 means the row came from the new-row branch above, so it is inserted; a row
		// that was found is updated instead.
		if (session.getId() == 0) {
			db.save(session);
		} else {
			db.update(session);
		}
		Intent intent = new Intent(ACTION_NOTIFY_CHAT_MESSAGE);
		// The whole row travels as a Serializable extra, and ChatMessageActivity compares its fuid
		// to decide whether to reload.
		intent.putExtra("extras_session", session);
		context.sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		// Cleared first so that send stops queuing lines to a service that is closing.
		running = null;
		unregisterReceiver(groupReceiver);
		// The close runs on the writer thread after all queued writes; closing the socket also
		// ends the reader thread through the IOException from readLine.
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// After shutdown the queued close still runs, but no new tasks are accepted.
		writer.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

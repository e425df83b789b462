// Chat: contact chat, group chat and the home badge, against the stand-in IM server.
package com.michael.cpccqj.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.im.FinalFactory;
import com.im.service.SnsService;
import com.im.vo.SessionList;
import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.ChatMessageActivity_;
import com.michael.cpccqj.activity.ContactsGroupMgrActivity_;
import com.michael.cpccqj.activity.GroupChatMessageActivity_;
import com.michael.cpccqj.protocol.ContactsInfo;
import com.michael.cpccqj.protocol.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.ImServer;

/**
 * Each test signs in, runs SnsService through runService, opens chat screens by intent and talks
 * to them through ImServer clients; stop undoes the per-test state so the next test starts with no
 * service or connections.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTestBase {

	/**
	 * Set by runService and destroyed in stop; it stays null in a test that never runs the
	 * service.
	 */
	private ServiceController<SnsService> service;
	/**
	 * Every client opened through client() is kept here so stop can close it, whether the test
	 * passed or failed.
	 */
	private final List<ImServer.Client> clients = new ArrayList<ImServer.Client>();

	/** The stand-in IM server, once per JVM; the app finds it through -Dcpccqj.im. */
	@BeforeClass
	public static void startIm() throws IOException {
		// A server is started only when the property is unset, so an address set from outside, or
		// by an earlier test class in the same JVM, is reused; the property must be set before any
		// client or service asks for it.
		if (System.getProperty("cpccqj.im") == null) {
			System.setProperty("cpccqj.im", new ImServer().address());
		}
	}

	@After
	public void stop() throws IOException {
		// openChat is static, so it would outlive the test in the JVM; it is cleared here before
		// the service is destroyed.
		SnsService.openChat = null;
		if (service != null) {
			service.destroy();
		}
		for (ImServer.Client client : clients) {
			client.close();
		}
	}

	@Test
	public void contactChatBothWaysWithEmojiKeptOnThePhone() throws Exception {
		UserInfo me = signInMember();
		runService(null);
		ImServer.Client lina = client("u2");
		Activity chat = chatWith("u2", "李娜");
		assertEquals("李娜", text(chat, R.id.actionbar_title));

		click(chat, R.id.biaoqing_btn);
		// The emoji pager's first page is a GridView; clicking its item 0 puts the first face into
		// the edit box, ahead of the text appended next.
		GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.view_pager)).getChildAt(0);
		faces.performItemClick(null, 0, 0);
		((TextView) chat.findViewById(R.id.edit_txt)).append("你好");
		click(chat, R.id.send_btn);

		// The peer reads the message as three strings; the body carries the face as its bracketed
		// text code, not as an image.
		assertArrayEquals(new String[] { "u1", "u1", "[微笑]你好" }, lina.next());
		assertEquals("", text(chat, R.id.edit_txt));
		assertEquals("张伟|[微笑]你好", row(chat, 0));
		// The span range 0 to 4 covers the face's text code at the start of the row's content, and
		// exactly one image span must sit there.
		assertEquals(1, ((Spanned) rowContent(chat, 0)).getSpans(0, 4, ImageSpan.class).length);

		lina.send("u1", "收到");
		// Incoming messages arrive on another thread, so the test polls until the second row shows
		// up instead of asserting at once.
		waitFor(() -> rows(chat) == 2);
		assertEquals("李娜|收到", row(chat, 1));
		// With this chat open, the stored session row takes the new text and keeps its unread
		// count at 0.
		SessionList session = SessionList.find(db(me), "u2");
		assertEquals("收到", session.getLastContent());
		assertEquals(0, session.getNotReadNum());
		// Update time must be within the last 10 seconds, which shows it was set when the message
		// came in.
		assertTrue(System.currentTimeMillis() - session.getUpdateTime() < 10000);
		assertEquals("收到", lastChatBroadcast("u2").getLastContent());

		// A second screen for the same contact must rebuild both rows from what was stored.
		Activity again = chatWith("u2", "李娜");
		assertEquals(2, rows(again));
		assertEquals("李娜|收到", row(again, 1));
	}

	@Test
	public void groupChatInTheRoomMadeByTheGroupBroadcast() throws Exception {
		UserInfo me = signIn("u2", "lina", "李娜", "123456", "1", "01");
		runService(null);
		ContactsInfo zhang = new ContactsInfo("张伟", "13800000001");
		zhang.setId("u1");
		// The incoming group row is expected to show this saved contact's name rather than the id
		// u1.
		db(me).save(zhang);
		ImServer.Client zw = client("u1");
		// The client joins the room before the screen opens, so the message sent from the screen
		// reaches it.
		zw.join("教育组@conference");
		Intent intent = intent(GroupChatMessageActivity_.class).putExtra("role", "1").putExtra("id", "g9")
				.putExtra("name", "教育组").putExtra("userid", "u1").putExtra("type", "2");
		Activity group = start(GroupChatMessageActivity_.class, intent);
		assertEquals("教育组", text(group, R.id.actionbar_title));

		type(group, R.id.edit_txt, "大家好");
		click(group, R.id.send_btn);
		// The room address is the group name plus "@conference", and the sender field is the
		// signed-in u2.
		assertArrayEquals(new String[] { "教育组@conference", "u2", "大家好" }, zw.next());

		zw.send("教育组@conference", "欢迎");
		waitFor(() -> rows(group) == 2);
		assertEquals("张伟|欢迎", row(group, 1));
		// The open group chat keeps its session at 0 unread, keyed by the room address.
		assertEquals(0, SessionList.find(db(me), "教育组@conference").getNotReadNum());

		// The right action bar button must start the group manager with the same name and type.
		click(group, R.id.actionbar_btnright);
		Intent mgr = next(ContactsGroupMgrActivity_.class);
		assertEquals("教育组", mgr.getStringExtra("name"));
		assertEquals("2", mgr.getStringExtra("type"));
	}

	@Test
	public void homeBadgeCountsWhatArrivedUnreadAndReadingClearsIt() throws Exception {
		// The message is sent before anyone signs in; the badge must still count it once the
		// service runs.
		ImServer.Client other = client("u4");
		other.send("u3", "在吗");
		UserInfo me = signIn("u3", "wangfang", "王芳", "wf2016", "1", "03");
		Activity main = home();
		// The service is run from the intent MainActivity started, not from a plain one.
		runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		View badge = main.findViewById(R.id.item2Count);
		waitFor(() -> shown(badge));
		assertEquals("1", text(main, R.id.item2Count));

		other.send("u3", "请回复");
		waitFor(() -> "2".equals(text(main, R.id.item2Count)));
		// The chat broadcast carries the session with the new unread count of 2.
		assertEquals(2, lastChatBroadcast("u4").getNotReadNum());

		// Opening the chat alone must hide the badge and zero the stored unread count.
		chatWith("u4", "王芳");
		settle();
		assertFalse(shown(badge));
		assertEquals(0, SessionList.find(db(me), "u4").getNotReadNum());
	}

	@Test
	public void messageOfAnotherChatStaysOutOfTheOpenOneAndCountsUnread() throws Exception {
		UserInfo me = signIn("u5", "zhaolei", "赵磊", "zl2016", "2", "");
		runService(null);
		ImServer.Client other = client("u3");
		Activity chat = chatWith("u2", "李娜");
		other.send("u5", "开会");
		// Waiting for the session row, then settling, gives the open screen time to react before
		// its rows are counted.
		waitFor(() -> SessionList.find(db(me), "u3") != null);
		settle();
		// The message belongs to another chat, so the open chat shows no row while the other
		// session counts 1 unread.
		assertEquals(0, rows(chat));
		assertEquals(1, SessionList.find(db(me), "u3").getNotReadNum());
	}

	@Test
	public void sendWithTheAddPanelOpenOnlyClosesThePanel() throws Exception {
		UserInfo me = signIn("u4", "wangfang", "王芳", "wf2017", "1", "03");
		runService(null);
		Activity chat = chatWith("u6", "孙强");
		click(chat, R.id.add_btn);
		type(chat, R.id.edit_txt, "稍后");
		// With the add panel open, the first send only closes the panel and leaves the text; the
		// second send below sends it.
		click(chat, R.id.send_btn);
		assertFalse(shown(chat.findViewById(R.id.add_linear)));
		assertEquals("稍后", text(chat, R.id.edit_txt));
		assertEquals(0, rows(chat));

		click(chat, R.id.send_btn);
		assertEquals(1, rows(chat));
		assertEquals("稍后", SessionList.find(db(me), "u6").getLastContent());
	}

	@Test
	public void emojiShowsItsIconAndTheAddPanelClosesTheEmojiPanel() throws Exception {
		signInMember();
		runService(null);
		Activity chat = chatWith("u7", "周杰");
		click(chat, R.id.biaoqing_btn);
		((GridView) ((ViewPager) chat.findViewById(R.id.view_pager)).getChildAt(0)).performItemClick(null, 0, 0);
		CharSequence typed = ((TextView) chat.findViewById(R.id.edit_txt)).getText();
		assertEquals(1, ((Spanned) typed).getSpans(0, typed.length(), ImageSpan.class).length);

		// The box is emptied before the add button is clicked; the emoji panel must close when the
		// add panel opens.
		type(chat, R.id.edit_txt, "");
		click(chat, R.id.add_btn);
		assertTrue(shown(chat.findViewById(R.id.add_linear)));
		assertFalse(shown(chat.findViewById(R.id.face_linear)));
	}

	/** Runs the service as the system would for the intent MainActivity started (or a plain one). */
	private void runService(Intent started) {
		// create runs onCreate and startCommand(0, 1) runs onStartCommand with no flags and start
		// id 1; a null intent reaches the service as is.
		service = Robolectric.buildService(SnsService.class, started).create().startCommand(0, 1);
	}

	private ImServer.Client client(String user) throws IOException {
		// Each client connects to the address in the property under the given user id.
		ImServer.Client client = new ImServer.Client(System.getProperty("cpccqj.im"), user);
		clients.add(client);
		return client;
	}

	/** The chat screen as the contact card starts it. */
	private static Activity chatWith(String id, String name) throws InterruptedException {
		// Only the id and name matter to the chat screen here, so the phone number is empty.
		ContactsInfo contact = new ContactsInfo(name, "");
		contact.setId(id);
		return start(ChatMessageActivity_.class, intent(ChatMessageActivity_.class).putExtra("data", contact));
	}

	private static FinalDb db(UserInfo user) {
		// Each user has a database of their own, so the session rows are read from the database of
		// the given user.
		return FinalFactory.createFinalDb(RuntimeEnvironment.getApplication(), user);
	}

	private static int rows(Activity chat) {
		return ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount();
	}

	private static View rowView(Activity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Passing null as the convert view builds a fresh row from the adapter's current data,
		// even if the ListView has not laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	private static CharSequence rowContent(Activity chat, int position) {
		return ((TextView) rowView(chat, position).findViewById(R.id.msg_content)).getText();
	}

	/** "name|text" of a message row. */
	private static String row(Activity chat, int position) {
		View view = rowView(chat, position);
		return ((TextView) view.findViewById(R.id.msg_name)).getText() + "|" + rowContent(chat, position);
	}

	/** The session row of fuid sent last with the chat broadcast. */
	private static SessionList lastChatBroadcast(String fuid) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The broadcasts are walked from newest to oldest, so the first match is the latest one
		// for fuid.
		for (int i = sent.size() - 1; i >= 0; i--) {
			SessionList session = (SessionList) sent.get(i).getSerializableExtra("extras_session");
			if (SnsService.ACTION_NOTIFY_CHAT_MESSAGE.equals(sent.get(i).getAction()) && fuid.equals(session.getFuid())) {
				return session;
			}
		}
		// Null when no chat broadcast for fuid was sent.
		return null;
	}
}

// Messages (我的消息): the system messages and reminders listed, opened and marked read, deleted by a long press, and
// their unread counts on the tabs and the home badge.
package com.michael.cpccqj.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.HomeActivity_;
import com.michael.cpccqj.activity.MainActivity_;
import com.michael.cpccqj.activity.MessageActivity_;
import com.michael.cpccqj.activity.MessageDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test signs in against the test server from ServerTestBase and drives the message screens
 * under Robolectric, so every count and title below comes from that server's fixture data for the
 * signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTestBase {

	/**
	 * Returned as a plain View so the base helpers (data, row, cell, tap, list) can take it, like
	 * the other lists in these tests.
	 */
	static View systemList(MessageActivity_ a) {
		return a.findViewById(R.id.systemListView);
	}

	/**
	 * Unread and read messages differ only in this title color, so the tests compare it against
	 * the black and gray resources to tell read state.
	 */
	static int titleColor(View list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.notice_title)).getCurrentTextColor();
	}

	/** Long-presses data row i and answers 确定. */
	static void delete(View v, int i) throws InterruptedException {
		ListView lv = list(v);
		// The listener's position counts header rows, so data row i is shifted by the header
		// count. No row view is passed, so only the position identifies the message.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, i + lv.getHeaderViewsCount(), 0);
		// Deletion asks first, and nothing is removed until confirm answers the dialog.
		assertEquals("确定要删除吗?", lastAlert());
		confirm();
	}

	@Test
	public void systemMessagesOpenedAndMarkedRead() throws Exception {
		signInMember();
		HomeActivity_ home = open(HomeActivity_.class);
		click(home, R.id.home_item2);
		// The intent is kept so that the last assertion can start a second, freshly loaded
		// MessageActivity with the same extras.
		Intent open = nextStarted();
		View list = systemList(start(MessageActivity_.class, open));
		// Both colors are read from resources, so the comparisons follow whatever values the app
		// defines.
		int black = home.getResources().getColor(R.color.black), gray = home.getResources().getColor(R.color.gray);
		assertEquals(2, data(list).getCount());
		assertEquals("系统升级通知", cell(list, 0, R.id.notice_title));
		assertEquals("今晚系统升级", cell(list, 0, R.id.notice_content));
		assertEquals("05-02", cell(list, 0, R.id.notice_date));
		// Row 0 starts unread (black) and row 1 already read (gray), so the tap below has a
		// visible effect.
		assertEquals(black, titleColor(list, 0));
		assertEquals(gray, titleColor(list, 1));

		// One tap both starts the detail screen and turns row 0 gray in the list at once, before
		// the detail is even opened.
		Intent detail = tap(list, 0);
		assertEquals("系统消息", detail.getStringExtra("title"));
		// The system tab hands the detail a fixed title and category 2.
		assertEquals(2, detail.getIntExtra("category", 0));
		assertEquals(gray, titleColor(list, 0));
		MessageDetailActivity_ d = start(MessageDetailActivity_.class, detail);
		assertEquals("系统升级通知", text(d, R.id.titleView));
		assertEquals("发布时间：2026-05-02", text(d, R.id.dateView));
		assertEquals("今晚系统升级", text(d, R.id.contentView));
		// A new screen reloads from the server, so a gray title here shows that the read mark was
		// stored and not only painted on the old adapter.
		assertEquals(gray, titleColor(systemList(start(MessageActivity_.class, open)), 0));
	}

	@Test
	public void longPressDeletesAMessageAndAStaleOneFails() throws Exception {
		// A second user whose system list starts with two messages.
		signIn("u2", "lina", "李娜", "123456", "1", "01");
		MessageActivity_ a = open(MessageActivity_.class);
		// The stale screen loads before the deletion, so it still holds the row that the other
		// screen removes.
		View stale = systemList(open(MessageActivity_.class));
		View list = systemList(a);
		assertEquals("资料更新", cell(list, 0, R.id.notice_title));
		delete(list, 0);
		assertEquals(1, data(list).getCount());
		assertEquals("会议通知", cell(list, 0, R.id.notice_title));
		// A fresh screen confirms that the deletion reached the server.
		assertEquals(1, data(systemList(open(MessageActivity_.class))).getCount());
		// Deleting the same message from the stale list fails. The failure alert is shown and that
		// list keeps both rows.
		delete(stale, 0);
		assertEquals("删除失败！", lastAlert());
		assertEquals(2, data(stale).getCount());
	}

	@Test
	public void remindersTabAndTheUnreadCountsDropWhenOneIsRead() throws Exception {
		signIn("u7", "zhoujie", "周杰", "zj2016", "1", "02");
		MainActivity_ main = home();
		// The home badge is the sum of the two tab counters (1 + 1).
		assertEquals("2", text(main, R.id.item2Count));
		MessageActivity_ a = open(MessageActivity_.class);
		// Each tab counter shows its own unread count.
		assertEquals("1", text(a, R.id.tab2Count));
		assertEquals("1", text(a, R.id.tab3Count));
		assertTrue(shown(a.findViewById(R.id.tab3Count)));
		click(a, R.id.tabmsg2);
		View list = a.findViewById(R.id.reminderListView);
		assertEquals("会议材料待阅", cell(list, 0, R.id.notice_title));
		assertEquals("提醒消息", tap(list, 0).getStringExtra("title"));
		// A counter that drops to zero is hidden rather than showing 0.
		assertFalse(shown(a.findViewById(R.id.tab2Count)));
		// The already running home screen updates its badge from 2 to 1 without being reopened.
		assertEquals("1", text(main, R.id.item2Count));
	}
}

// Topics: a topic's posts and comments; like, comment, post, delete one's own; empty lists and failures.
package com.michael.cpccqj.opinions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.ThemeDetailActivity_;
import com.michael.cpccqj.activity.ThemeSubmitActivity_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs each test in Robolectric's simulated Android; start, click, type, text, shown, lastToast,
 * lastAlert, confirm and settle are inherited from ServerTestBase, and every screen here reads and
 * writes through that base's server.
 */
@RunWith(RobolectricTestRunner.class)
// Tall enough that every post of a topic is on screen.
@Config(qualifiers = "h2000dp")
public class ThemesTest extends ServerTestBase {

	@Test
	public void topicPostsLikedAndCommentedAndOwnCommentDeleted() throws Exception {
		signInMember();
		// The topic screen is started from the intent built by topic(), so it carries the topic id
		// th1 and an image url under serverRoot().
		Activity topic = start(ThemeDetailActivity_.class, topic("th1"));
		assertEquals("围绕城市交通拥堵问题，欢迎委员们建言献策。", text(topic, R.id.contentView));
		View bus = post(topic, "公交优先");
		assertEquals("lina", text(bus, R.id.item_name));
		assertEquals("建议增设公交专用道。", text(bus, R.id.item_content));
		assertEquals("2016-06-02 09:00", text(bus, R.id.item_time));
		// The delete button is hidden on another member's post and shown on one of the signed-in
		// member's own posts.
		assertFalse(shown(bus.findViewById(R.id.delete)));
		assertTrue(shown(post(topic, "错峰出行").findViewById(R.id.delete)));

		// Liking updates the count on the same row at once. Reopening the topic shows the count
		// was stored, and the reopened row's like button has no click listener, so a second like
		// cannot be sent from it.
		click(bus, R.id.zanView);
		assertEquals("点赞成功！", lastToast());
		assertEquals("点赞(2)", text(post(topic, "公交优先"), R.id.zanView));
		View again = post(start(ThemeDetailActivity_.class, topic("th1")), "公交优先");
		assertEquals("点赞(2)", text(again, R.id.zanView));
		assertFalse(again.findViewById(R.id.zanView).hasOnClickListeners());

		// The post's comment button reveals the shared comment box. An empty submit is refused
		// with its own toast, and the typed text then joins the post's existing comment, shown
		// under the signed-in member's login name.
		click(post(topic, "公交优先"), R.id.commentView);
		assertTrue(shown(topic.findViewById(R.id.commentSubmit)));
		click(topic, R.id.commentSubmit);
		assertEquals("请输入评论内容", lastToast());
		type(topic, R.id.commentValue, "支持");
		click(topic, R.id.commentSubmit);
		assertEquals("评论成功！", lastToast());
		assertEquals("[wangfang：同意！, zhangwei：支持]", comments(topic, "公交优先").toString());

		// Comments are reached by index in the post's container. Long-pressing another member's
		// comment at index 0 must not raise the delete prompt. Long-pressing the member's own
		// comment at index 1 does, and confirming removes only that comment.
		ViewGroup container = (ViewGroup) post(topic, "公交优先").findViewById(R.id.commentContainer);
		container.getChildAt(0).findViewById(R.id.content).performLongClick();
		assertFalse("确实要删除评论吗？".equals(lastAlert()));
		container.getChildAt(1).findViewById(R.id.content).performLongClick();
		assertEquals("确实要删除评论吗？", lastAlert());
		confirm();
		assertEquals("删除成功！", lastToast());
		assertEquals("[wangfang：同意！]", comments(topic, "公交优先").toString());
	}

	@Test
	public void newPostShownAfterSubmitAndDeletedByItsAuthor() throws Exception {
		signInMember();
		Activity topic = start(ThemeDetailActivity_.class, topic("th1"));
		// The right action-bar button starts the submit screen for a result, passing the topic id
		// as the "id" extra. The test then starts that screen itself from the same intent.
		click(topic, R.id.actionbar_btnright);
		Intent request = shadowOf(topic).getNextStartedActivityForResult().intent;
		assertEquals("th1", request.getStringExtra("id"));
		Activity submit = start(ThemeSubmitActivity_.class, request);
		// Each empty required field stops the submit with its own toast, and the title is checked
		// before the content.
		click(submit, R.id.actionbar_btnright);
		assertEquals("请输入标题", lastToast());
		type(submit, R.id.titleView, "地铁接驳");
		click(submit, R.id.actionbar_btnright);
		assertEquals("请输入内容", lastToast());
		type(submit, R.id.contentView, "建议优化地铁站公交接驳。");
		click(submit, R.id.actionbar_btnright);
		// A successful submit shows an alert rather than a toast, and sets RESULT_OK for the topic
		// screen.
		assertEquals("提交成功！", lastAlert());
		assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());

		// Handing RESULT_OK back to the topic screen makes it load its posts again. settle() lets
		// that finish, so the new post appears with the member's name and no likes.
		shadowOf(topic).receiveResult(request, Activity.RESULT_OK, null);
		settle();
		View mine = post(topic, "地铁接驳");
		assertEquals("zhangwei", text(mine, R.id.item_name));
		assertEquals("点赞(0)", text(mine, R.id.zanView));
		// A post's delete asks with a different prompt from a comment's delete. After confirming,
		// post() returns null because no row carries the title any more.
		click(mine, R.id.delete);
		assertEquals("是否确认删除?", lastAlert());
		confirm();
		assertEquals("删除成功！", lastToast());
		assertNull(post(topic, "地铁接驳"));
	}

	@Test
	public void emptyListsAndRefusedWritesShowTheirMessages() throws Exception {
		signInMember();
		// th2 has no posts, so opening it only shows the empty-data toast. A post without comments
		// shows a different toast when its comments are opened.
		start(ThemeDetailActivity_.class, topic("th2"));
		assertEquals("暂无数据", lastToast());
		Activity topic = start(ThemeDetailActivity_.class, topic("th1"));
		click(post(topic, "错峰出行"), R.id.lookView);
		assertEquals("暂无评论", lastToast());

		// Submitting a post to th9 is refused, and the failure comes as a retry toast rather than
		// the success alert.
		Activity submit = start(ThemeSubmitActivity_.class, topic("th9"));
		type(submit, R.id.titleView, "无主题");
		type(submit, R.id.contentView, "内容");
		click(submit, R.id.actionbar_btnright);
		assertEquals("操作失败，请重试", lastToast());

		// A post deleted on one screen can no longer be liked or commented on from another.
		submit = start(ThemeSubmitActivity_.class, topic("th1"));
		type(submit, R.id.titleView, "临时帖");
		type(submit, R.id.contentView, "内容");
		click(submit, R.id.actionbar_btnright);
		// Both screens load the throwaway post before either deletes it, so the second one still
		// holds the row. Its like and comment requests then fail, and its count stays at 0.
		Activity first = start(ThemeDetailActivity_.class, topic("th1"));
		Activity second = start(ThemeDetailActivity_.class, topic("th1"));
		click(post(first, "临时帖"), R.id.delete);
		confirm();
		click(post(second, "临时帖"), R.id.zanView);
		assertEquals("操作失败！", lastToast());
		assertEquals("点赞(0)", text(post(second, "临时帖"), R.id.zanView));
		click(post(second, "临时帖"), R.id.commentView);
		type(second, R.id.commentValue, "晚了");
		click(second, R.id.commentSubmit);
		assertEquals("操作失败！", lastToast());
	}

	@Test
	@Config(qualifiers = "h400dp")
	public void openCommentsStayWithTheirPostWhenScrolledAndAfterADelete() throws Exception {
		signInMember();
		// The 400dp height set on this test leaves some of th3's posts off screen, so the ListView
		// reuses row views as it scrolls.
		Activity topic = start(ThemeDetailActivity_.class, topic("th3"));
		// One post's comments are opened first. setSelection moves the list to rows 3 and 6 and
		// back to 0, settling after each move. The same two comments must then still sit under
		// that post and not under whichever post reused its view.
		click(post(topic, "路口信号灯"), R.id.lookView);
		ListView list = (ListView) topic.findViewById(R.id.listview);
		// Down in two steps and up again: the post's row is drawn in a view of another post.
		for (int position : new int[] { 3, 6, 0 }) {
			list.setSelection(position);
			settle();
		}
		assertEquals("[wangfang：同意, zhangwei：附议]", comments(topic, "路口信号灯").toString());

		// Another post's button, then one's own comment in the first post deleted.
		click(post(topic, "夜间照明"), R.id.lookView);
		// Opening the other post's comments must not disturb the first post's open list. Index 1
		// in the first post's container is the member's own comment, and deleting it leaves the
		// other post's comments untouched.
		ViewGroup container = (ViewGroup) post(topic, "路口信号灯").findViewById(R.id.commentContainer);
		container.getChildAt(1).findViewById(R.id.content).performLongClick();
		confirm();
		assertEquals("[wangfang：同意]", comments(topic, "路口信号灯").toString());
		assertEquals("[lina：赞成]", comments(topic, "夜间照明").toString());
	}

	/**
	 * Every topic screen gets the topic id and an image url under serverRoot(); only the id
	 * changes between tests.
	 */
	private static Intent topic(String id) {
		return intent(ThemeDetailActivity_.class).putExtra("id", id).putExtra("url", serverRoot() + "/files/theme1.png");
	}

	/** The shown row of the post with this title, or null. */
	private static View post(Activity topic, String title) {
		// Only the ListView's current children are searched, so a post scrolled out of view gives
		// null. comments() therefore needs its post on screen.
		ListView list = (ListView) topic.findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			// The header, when shown, has no title.
			if (list.getChildAt(i).findViewById(R.id.item_title) != null && title.equals(text(list.getChildAt(i), R.id.item_title))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Reads each comment row's content text in container order, and each text already joins the
	 * author and the comment.
	 */
	private static List<String> comments(Activity topic, String title) {
		ViewGroup container = (ViewGroup) post(topic, title).findViewById(R.id.commentContainer);
		List<String> comments = new ArrayList<String>();
		for (int i = 0; i < container.getChildCount(); i++) {
			comments.add(text(container.getChildAt(i), R.id.content));
		}
		return comments;
	}
}

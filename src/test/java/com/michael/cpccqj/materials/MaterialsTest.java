// Materials (资料库): categories as tabs, the PDF/text/video details, comments, collect/recommend and my favourites.
package com.michael.cpccqj.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.HomeActivity_;
import com.michael.cpccqj.activity.MaterialCategoryActivity_;
import com.michael.cpccqj.activity.MaterialCommentsActivity_;
import com.michael.cpccqj.activity.MaterialDetail1Activity_;
import com.michael.cpccqj.activity.MaterialDetail2Activity_;
import com.michael.cpccqj.activity.MaterialDetail3Activity_;
import com.michael.cpccqj.activity.MaterialListActivity_;
import com.michael.cpccqj.activity.MaterialSubmitActivity_;
import com.michael.cpccqj.protocol.APIw;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialsTest extends ServerTestBase {

	/** The intent ViewHelper.goMaterialDetail builds for a row. */
	static Intent detail(Class<?> type, String id) {
		// These are the same extras the row taps below are checked for: the id plus the fixed
		// detail title.
		return intent(type).putExtra("id", id).putExtra("title", "资料详情");
	}

	static MaterialCategoryActivity_ categories(String id) throws InterruptedException {
		// Category id "1" gives three tabs. Any other id gives a single tab holding the second
		// list.
		return start(MaterialCategoryActivity_.class, intent(MaterialCategoryActivity_.class).putExtra("title", "资料库").putExtra("id", id));
	}

	static View page(Activity a, int i) throws InterruptedException {
		// Selects page i, lets it settle, and finds that page's view by its "item-i" tag.
		// findViewWithTag returns null if no view carries the tag.
		ViewPager pager = a.findViewById(R.id.pager);
		pager.setCurrentItem(i);
		settle();
		return pager.findViewWithTag("item-" + i);
	}

	/**
	 * On page 0, rows open the PDF or the text detail, depending on the row. Page 1's rows open
	 * the video detail. Page 2 has no rows and shows the no-data toast when selected.
	 */
	@Test
	public void categoriesAsTabsEachListingItsMaterials() throws Exception {
		signInMember();
		MaterialCategoryActivity_ a = categories("1");
		assertEquals("资料库", text(a, R.id.actionbar_title));
		ViewPager pager = a.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("视频资料", pager.getAdapter().getPageTitle(1));
		View speeches = page(a, 0);
		assertEquals(2, data(speeches).getCount());
		assertEquals("学习纲要", cell(speeches, 1, R.id.item_name));
		assertEquals("2026-02-01", cell(speeches, 1, R.id.item_date));
		Intent pdf = tap(speeches, 0);
		assertEquals(MaterialDetail1Activity_.class.getName(), pdf.getComponent().getClassName());
		assertEquals("mt1", pdf.getStringExtra("id"));
		Intent text = tap(speeches, 1);
		assertEquals(MaterialDetail2Activity_.class.getName(), text.getComponent().getClassName());
		assertEquals("资料详情", text.getStringExtra("title"));

		View videos = page(a, 1);
		assertEquals("视察纪实", cell(videos, 0, R.id.item_name));
		assertEquals(MaterialDetail3Activity_.class.getName(), tap(videos, 0).getComponent().getClassName());
		page(a, 2);
		assertEquals("没有数据", lastToast());
	}

	@Test
	public void anyOtherIdShowsTheSecondCategoryList() throws Exception {
		signInMember();
		MaterialCategoryActivity_ a = categories("2");
		ViewPager pager = a.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("提案范文", pager.getAdapter().getPageTitle(0));
		assertEquals(2, data(page(a, 0)).getCount());
	}

	/**
	 * waitFor polls until the cached file has content. The file must then start with the PDF
	 * signature, and no error toast may have been shown.
	 */
	@Test
	public void pdfIsDownloadedIntoTheCacheAndShown() throws Exception {
		signInMember();
		start(MaterialDetail1Activity_.class, detail(MaterialDetail1Activity_.class, "mt1"));
		final File pdf = APIw.getPdfFile("mt1");
		waitFor(() -> pdf.length() > 0);
		settle();
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").startsWith("%PDF"));
		assertNull(lastToast());
	}

	@Test
	public void pdfThatCannotBeHadOrReadSaysSo() throws Exception {
		signInMember();
		start(MaterialDetail1Activity_.class, detail(MaterialDetail1Activity_.class, "mt4"));
		// mt4 cannot be downloaded. The second wait runs until the toast changes, because the
		// download message is still the last toast when mt5 starts. mt5 then gives the
		// cannot-parse message.
		waitFor(() -> lastToast() != null);
		assertEquals("无法下载pdf文件", lastToast());
		start(MaterialDetail1Activity_.class, detail(MaterialDetail1Activity_.class, "mt5"));
		waitFor(() -> !"无法下载pdf文件".equals(lastToast()));
		assertEquals("无法解析该pdf文件", lastToast());
	}

	@Test
	public void textWithTheFontMenu() throws Exception {
		signInMember();
		MaterialDetail2Activity_ d = start(MaterialDetail2Activity_.class, detail(MaterialDetail2Activity_.class, "mt2"));
		assertEquals("学习纲要", text(d, R.id.titleView));
		assertEquals("发布时间:2026-02-01 10:00:00", text(d, R.id.dateView));
		assertEquals("第一章 总则", text(d, R.id.contentView));
		click(d, R.id.actionbar_btnright);
		ListView fonts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		// Item 2 of the font popup sets the title to 26sp. Its size is compared in pixels through
		// the display metrics, within 0.01.
		fonts.performItemClick(null, 2, 0);
		float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26, d.getResources().getDisplayMetrics());
		assertEquals(large, ((TextView) d.findViewById(R.id.titleView)).getTextSize(), 0.01);
	}

	@Test
	public void videoThumbnailAndPlayButton() throws Exception {
		signInMember();
		MaterialDetail3Activity_ d = start(MaterialDetail3Activity_.class, detail(MaterialDetail3Activity_.class, "mt3"));
		assertEquals("视察纪实", text(d, R.id.titleView));
		final ImageView thumb = d.findViewById(R.id.contentView);
		waitFor(() -> thumb.getDrawable() != null);
		assertNotNull(thumb.getDrawable());
		thumb.performClick();
		Intent play = nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertTrue(play.getDataString().endsWith("/files/visit.mp4"));
		assertEquals("video/*", play.getType());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		thumb.performClick();
		assertEquals("请安装播放器", lastToast());
	}

	@Test
	public void commentIsSavedAndCounted() throws Exception {
		signInMember();
		MaterialDetail2Activity_ d = start(MaterialDetail2Activity_.class, detail(MaterialDetail2Activity_.class, "mt2"));
		int before = Integer.parseInt(text(d, R.id.lookView));
		click(d, R.id.commentView);
		Intent ask = nextStarted();
		MaterialSubmitActivity_ s = start(MaterialSubmitActivity_.class, ask);
		type(s, R.id.textView, "写得好");
		click(s, R.id.actionbar_btnright);
		assertEquals("谢谢您的评论!", lastAlert());
		// The submit screen's own result code is passed back to the detail screen, which then
		// shows a count one higher.
		shadowOf(d).receiveResult(ask, shadowOf(s).getResultCode(), null);
		assertEquals("" + (before + 1), text(d, R.id.lookView));

		click(d, R.id.lookView);
		MaterialCommentsActivity_ c = start(MaterialCommentsActivity_.class, nextStarted());
		// The comments screen's header repeats the new count, and the newest comment is in row 0.
		assertEquals((before + 1) + "条评论", text(c, R.id.headerView));
		View list = c.findViewById(R.id.listview);
		assertEquals("张伟", cell(list, 0, R.id.user_name));
		assertEquals("写得好", cell(list, 0, R.id.user_message));
	}

	/**
	 * An empty comment is refused before sending. A comment on the unknown id "gone" passes that
	 * check but fails when saved.
	 */
	@Test
	public void emptyCommentAndFailureShowTheirMessages() throws Exception {
		signInMember();
		MaterialSubmitActivity_ s = start(MaterialSubmitActivity_.class, intent(MaterialSubmitActivity_.class).putExtra("id", "mt2"));
		click(s, R.id.actionbar_btnright);
		assertEquals("请输入评论内容", lastToast());
		MaterialSubmitActivity_ gone = start(MaterialSubmitActivity_.class, intent(MaterialSubmitActivity_.class).putExtra("id", "gone"));
		type(gone, R.id.textView, "写得好");
		click(gone, R.id.actionbar_btnright);
		assertEquals("操作失败!", lastToast());
	}

	/**
	 * Collect toggles on each press: collect, then cancel. A member can recommend a material once.
	 * A reopened screen shows the raised count and refuses a second recommendation.
	 */
	@Test
	public void collectUncollectAndRecommend() throws Exception {
		signInMember();
		MaterialDetail2Activity_ d = start(MaterialDetail2Activity_.class, detail(MaterialDetail2Activity_.class, "mt2"));
		click(d, R.id.collectView);
		assertEquals("收藏成功!", lastToast());
		int zans = Integer.parseInt(text(d, R.id.zanView));
		click(d, R.id.zanView);
		assertEquals("推荐成功!", lastToast());
		assertEquals("" + (zans + 1), text(d, R.id.zanView));

		// The next read knows both: collect now cancels, and a second recommendation is refused.
		MaterialDetail2Activity_ again = start(MaterialDetail2Activity_.class, detail(MaterialDetail2Activity_.class, "mt2"));
		assertEquals("" + (zans + 1), text(again, R.id.zanView));
		click(again, R.id.collectView);
		assertEquals("取消收藏成功!", lastToast());
		click(again, R.id.zanView);
		assertEquals("操作失败!", lastToast());
		click(again, R.id.collectView);
		assertEquals("收藏成功!", lastToast());
		click(again, R.id.collectView);
		assertEquals("取消收藏成功!", lastToast());
	}

	/**
	 * User u5 signs in with role 2 and an empty title and collects mt2. The favourites screen,
	 * opened from home item 4, lists it along with a second item. Dates there show month and day
	 * only, and the video row opens the video detail.
	 */
	@Test
	public void myFavouritesListWhatICollected() throws Exception {
		signIn("u5", "zhaolei", "赵磊", "zl2016", "2", "");
		MaterialDetail2Activity_ d = start(MaterialDetail2Activity_.class, detail(MaterialDetail2Activity_.class, "mt2"));
		click(d, R.id.collectView);
		HomeActivity_ home = open(HomeActivity_.class);
		click(home, R.id.home_item4);
		MaterialListActivity_ my = start(MaterialListActivity_.class, nextStarted());
		assertEquals("我的收藏", text(my, R.id.actionbar_title));
		View list = my.findViewById(R.id.refreshView);
		assertEquals(2, data(list).getCount());
		assertEquals("学习纲要", cell(list, 0, R.id.item_name));
		assertEquals("视察纪实", cell(list, 1, R.id.item_name));
		assertEquals("03-01", cell(list, 1, R.id.item_date));
		assertEquals(MaterialDetail3Activity_.class.getName(), tap(list, 1).getComponent().getClassName());
	}
}

// Notice lists and their search, sign-up for an activity notice, a PDF notice.
package com.michael.cpccqj.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.LvzhiSearchActivity_;
import com.michael.cpccqj.activity.MainActivity_;
import com.michael.cpccqj.activity.NoticeDetailActivity_;
import com.michael.cpccqj.activity.NoticeDetailPdfActivity_;
import com.michael.cpccqj.activity.NoticeDetailWebViewActivity_;
import com.michael.cpccqj.activity.NoticeListActivity_;
import com.michael.cpccqj.protocol.API;
import com.michael.fragment.FManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/**
 * Covers the notice tab, the notice lists with their keyword search, activity sign-up with its
 * time window, and PDF notices downloaded into the app's cache.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends ServerTestBase {

	@Test
	public void theNoticeTabListsTheUsersNoticesSearchesAndOpensOne() throws Exception {
		signInMember();
		MainActivity_ main = home();
		// Tab3 shows the notice fragment on stack 2, and getTopFragment(2) returns the fragment
		// now on top of it.
		click(main, R.id.tab3);
		View tab = FManager.getTopFragment(2).getView();
		ListView rows = list(tab.findViewById(R.id.refreshView));
		// Two notices plus the two wrapper rows.
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("关于召开全会的通知", cell(rows, 0, R.id.notice_title));
		// The content cell is trimmed because its text may carry surrounding whitespace.
		assertEquals("定于三月召开全会。", cell(rows, 0, R.id.notice_content).trim());
		assertEquals("2016-03-01", cell(rows, 0, R.id.notice_date));

		tab.findViewById(R.id.tab6_search).performClick();
		Intent search = nextStarted();
		assertEquals(99, search.getIntExtra("type", 0));
		// The result goes to main, the activity that hosts the tab, and the tab's list is filtered
		// to the keyword.
		shadowOf(main).receiveResult(search, Activity.RESULT_OK, searchFor(search, "提案"));
		settle();
		// One match plus the two wrapper rows. Position 1 below opens that match.
		assertEquals(3, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, 0);
		NoticeDetailWebViewActivity_ page = start(NoticeDetailWebViewActivity_.class, nextStarted());
		assertEquals("关于报送提案的通知", text(page, R.id.titleView));
		assertEquals("发布时间：2016-02-20 09:00:00", text(page, R.id.dateView));
		assertEquals("<p>请于月底前报送提案。</p>",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		assertTrue(shown(page.findViewById(R.id.actionbar_btnright)));
		click(page, R.id.actionbar_btnright);
		// The action-bar button shows a font-size popup. The latest popup window is taken from the
		// application shadow.
		PopupWindow fonts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) fonts.getContentView().findViewById(R.id.listview)).performItemClick(null, 2, 0);
		// Picking item 2 sets the title to 26 units. The 0.5 tolerance allows for pixel rounding.
		assertEquals(26f, ((TextView) page.findViewById(R.id.titleView)).getTextSize(), 0.5f);
	}

	@Test
	public void theNoticeListSearchesByKeywordAndPages() throws Exception {
		signInMember();
		// Category 0 is the notice list titled 通知公告.
		NoticeListActivity_ list = start(NoticeListActivity_.class, notices("通知公告", 0));
		PullToRefreshListView refresh = (PullToRefreshListView) list.findViewById(R.id.refreshView);
		assertEquals(4, refresh.getRefreshableView().getAdapter().getCount());
		list.onPullUpToRefresh(refresh);
		settle();
		assertEquals("没有更多数据了", lastToast());

		click(list, R.id.actionbar_btnright);
		Intent search = nextStarted();
		// The search screen's title is the list title with 查询 appended.
		assertEquals("通知公告查询", search.getStringExtra("title"));
		// 机关工作安排 is sent to another user only.
		shadowOf(list).receiveResult(search, Activity.RESULT_OK, searchFor(search, "机关"));
		settle();
		// An empty result shows the 没有数据 toast and clears the list down to its two wrapper rows,
		// not keeping the earlier rows.
		assertEquals("没有数据", lastToast());
		assertEquals(2, refresh.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void aMemberSignsUpForAnActivityAndChangesTheFont() throws Exception {
		signInMember();
		NoticeListActivity_ list = start(NoticeListActivity_.class, notices("活动报名", 1));
		// Category 1 lists activity notices, whose rows show item_name and item_date rather than
		// the notice_* cells.
		ListView rows = list(list);
		assertEquals("农村调研活动", cell(rows, 0, R.id.item_name));
		assertEquals("2016-01-01", cell(rows, 0, R.id.item_date));
		rows.performItemClick(null, 1, 0);
		Intent opened = nextStarted();
		NoticeDetailActivity_ detail = start(NoticeDetailActivity_.class, opened);
		// The date line shows the sign-up window, from its start to its end.
		assertEquals("活动报名时间：2016-01-01 08:00:00到2099-12-31 18:00:00", text(detail, R.id.dateView));
		assertEquals("我要报名", text(detail, R.id.signView));
		click(detail, R.id.signView);
		// Signing up asks for confirmation in a custom dialog, whose ok button must be pressed.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
		settle();
		assertEquals("报名成功", lastAlert());
		// The button text changes at once to show that the member has signed up.
		assertEquals("您已报名", text(detail, R.id.signView));
		click(detail, R.id.signView);
		// A second press only explains how to take leave and does not sign up again.
		assertEquals("报名已成功，如需请假，请拨打通知中的联系电话。", lastAlert());
		// A new detail screen from the same intent also shows the signed-up state, so it was
		// stored by the server.
		assertEquals("您已报名", text(start(NoticeDetailActivity_.class, opened), R.id.signView));

		click(detail, R.id.actionbar_btnright);
		PopupWindow fonts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView sizes = (ListView) fonts.getContentView().findViewById(R.id.listview);
		sizes.performItemClick(null, 2, 0);
		assertEquals(26f, ((TextView) detail.findViewById(R.id.titleView)).getTextSize(), 0.5f);
	}

	@Test
	public void signUpIsRefusedBeforeTheStartAndClosedAfterTheEnd() throws Exception {
		signInMember();
		// n5's sign-up window has not opened yet, so pressing the button only raises the refusal
		// alert.
		NoticeDetailActivity_ early = start(NoticeDetailActivity_.class, detail("n5"));
		click(early, R.id.signView);
		assertEquals("未开始报名，不能进行操作", lastAlert());

		NoticeDetailActivity_ late = start(NoticeDetailActivity_.class, detail("n6"));
		TextView sign = (TextView) late.findViewById(R.id.signView);
		assertEquals("我要报名", sign.getText().toString());
		// After the window closes, the button keeps its text but has no click listener, so presses
		// do nothing.
		assertFalse(sign.hasOnClickListeners());
		// An activity that takes no sign-ups answers no registration: the control stays hidden.
		assertFalse(shown(start(NoticeDetailActivity_.class, detail("n7")).findViewById(R.id.signView)));
	}

	@Test
	public void aPdfNoticeIsDownloadedIntoTheCacheAndShown() throws Exception {
		signInMember();
		// The isNPC extra makes this list open its rows in the PDF detail instead of the web view.
		NoticeListActivity_ list = start(NoticeListActivity_.class,
				notices("全会通知", 3).putExtra("isNPC", true));
		ListView rows = list(list);
		assertEquals("全会日程安排", cell(rows, 1, R.id.item_name));
		final File cached = API.getPdfFile("d5");
		// The cached file is deleted first, so the download below really runs.
		cached.delete();
		// Position 2 is data row 1, the 全会日程安排 notice with id d5.
		rows.performItemClick(null, 2, 0);
		Intent opened = next(NoticeDetailPdfActivity_.class);
		NoticeDetailPdfActivity_ pdf = start(NoticeDetailPdfActivity_.class, opened);
		assertEquals("全会日程安排", text(pdf, R.id.titleView));
		assertEquals("发布时间:2016-03-01 08:00:00", text(pdf, R.id.dateView));
		// The download runs in the background, so waitFor polls until the file has bytes.
		waitFor(() -> cached.length() > 0);
		// ISO-8859-1 maps each byte to one char, so the PDF signature can be compared as text.
		assertTrue(new String(Files.readAllBytes(cached.toPath()), "ISO-8859-1").startsWith("%PDF"));
		// A successful download shows no toast.
		assertNull(lastToast());

		// Row 2's file cannot be downloaded, and the failure is reported by a toast once the
		// attempt ends.
		rows.performItemClick(null, 3, 0);
		start(NoticeDetailPdfActivity_.class, nextStarted());
		waitFor(() -> lastToast() != null);
		assertEquals("无法下载pdf文件", lastToast());
		// A notice gone from the server: the empty detail closes the spinner.
		start(NoticeDetailPdfActivity_.class, opened.putExtra("id", "gone"));
		// The spinner dialog is closed even though the detail came back empty.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static Intent notices(String title, int category) {
		// Only title and category are passed; the caller adds any other extras.
		return intent(NoticeListActivity_.class).putExtra("title", title).putExtra("category", category);
	}

	/** What ViewHelper.goNoticeDetail gives an activity notice of NoticeListActivity category 1. */
	private static Intent detail(String id) {
		return intent(NoticeDetailActivity_.class).putExtra("id", id).putExtra("title", "活动报名").putExtra("category", 1);
	}

	/** Types the keyword into the search screen the list started and submits it; returns its result. */
	static Intent searchFor(Intent search, String keyword) throws InterruptedException {
		// The search screen is started with the very intent the list asked for. Its result intent
		// is returned for the caller to pass to receiveResult, as both this class and
		// DocumentsTest do.
		LvzhiSearchActivity_ form = start(LvzhiSearchActivity_.class, search);
		type(form, R.id.search1View, keyword);
		click(form, R.id.btnSubmit);
		return shadowOf(form).getResultIntent();
	}
}

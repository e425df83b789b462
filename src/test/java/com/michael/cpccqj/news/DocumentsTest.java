// Document lists, the plenary information station, the plenary service page and a service request.
package com.michael.cpccqj.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.LvzhiQuanhuiActivity_;
import com.michael.cpccqj.activity.MaterialListActivity_;
import com.michael.cpccqj.activity.NoticeDetailActivity_;
import com.michael.cpccqj.activity.NoticeDetailWebViewActivity_;
import com.michael.cpccqj.activity.NoticeListActivity_;
import com.michael.cpccqj.activity.ServiceActivity_;
import com.michael.cpccqj.activity.ServiceSubmitActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Covers the document lists, the plenary station, the service page and the service request form,
 * all fed by the test server for the signed-in member.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest extends ServerTestBase {

	@Test
	public void aDocumentListPagesRefreshesAndOpensADocument() throws Exception {
		signInMember();
		// The intent is built the way the app's callers build it (see documents below), with the
		// 政策文件 title.
		MaterialListActivity_ list = start(MaterialListActivity_.class, documents("政策文件", "zcwj"));
		PullToRefreshListView refresh = (PullToRefreshListView) list.findViewById(R.id.refreshView);
		ListView rows = refresh.getRefreshableView();
		// The count includes the two wrapper rows that the pull-to-refresh list adds (HomeTest
		// subtracts them explicitly), so 4 means two documents.
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("关于加强提案工作的意见", cell(rows, 0, R.id.item_name));
		assertEquals("02-15", cell(rows, 1, R.id.item_date));
		// Everything fits on the first page, so pulling up only shows the end-of-data toast.
		list.onPullUpToRefresh(refresh);
		settle();
		assertEquals("没有更多数据了", lastToast());
		// Pulling down reloads the first page in place, and the count stays 4 rather than
		// doubling.
		list.onPullDownToRefresh(refresh);
		settle();
		assertEquals(4, rows.getAdapter().getCount());

		// Click positions count the header row, so position 2 opens data row 1, the charter
		// document.
		rows.performItemClick(null, 2, 0);
		Intent detail = next(NoticeDetailWebViewActivity_.class);
		// This list hands the web detail category 4.
		assertEquals(4, detail.getIntExtra("category", -1));
		NoticeDetailWebViewActivity_ page = start(NoticeDetailWebViewActivity_.class, detail);
		assertEquals("政策文件", text(page, R.id.actionbar_title));
		assertEquals("政协章程", text(page, R.id.titleView));
		assertEquals("发布时间：2016-02-15 10:00:00", text(page, R.id.dateView));
		// The body goes into the WebView through loadDataWithBaseURL, and the shadow records the
		// HTML it was given.
		assertEquals("<p>章程全文。</p>",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);

		// The list shows a search button in its action bar. It starts the search screen with type
		// 99.
		assertTrue(shown(list.findViewById(R.id.actionbar_btnright)));
		click(list, R.id.actionbar_btnright);
		Intent search = nextStarted();
		assertEquals(99, search.getIntExtra("type", 0));
		// receiveResult hands the search screen's result back to the list as onActivityResult
		// would, so the list reloads with the keyword.
		shadowOf(list).receiveResult(search, Activity.RESULT_OK, NoticesTest.searchFor(search, "章程"));
		settle();
		// 3 is one matching document plus the two wrapper rows.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("政协章程", cell(rows, 0, R.id.item_name));
		// A refresh keeps the keyword, so the count stays 3 instead of returning to the full list.
		list.onPullDownToRefresh(refresh);
		settle();
		assertEquals(3, rows.getAdapter().getCount());
	}

	@Test
	public void thePlenaryStationListsItsCategoriesAndOpensOne() throws Exception {
		signInMember();
		LvzhiQuanhuiActivity_ station = open(LvzhiQuanhuiActivity_.class);
		// The station's categories sit in a plain list whose click positions also count a header.
		// Cell row 1 is the second category, but position 1 below opens the first one.
		ListView rows = list(station);
		assertEquals("大会发言", cell(rows, 1, R.id.item_title));
		rows.performItemClick(null, 1, 0);
		Intent opened = nextStarted();
		assertEquals("全会文件", opened.getStringExtra("title"));
		MaterialListActivity_ list = start(MaterialListActivity_.class, opened);
		assertEquals("全会工作报告", cell(list, 0, R.id.item_name));

		// Position 2 opens the second category, whose document list is empty. That list reports
		// 没有数据 as a toast.
		rows.performItemClick(null, 2, 0);
		start(MaterialListActivity_.class, nextStarted());
		assertEquals("没有数据", lastToast());
	}

	@Test
	public void theServicePageShowsTodaysAgendaNoticesAndNews() throws Exception {
		signInMember();
		ServiceActivity_ service = open(ServiceActivity_.class);
		assertEquals("全会服务", text(service, R.id.actionbar_title));
		// currentView shows the text of today's agenda entry.
		assertEquals("上午开幕大会，下午分组讨论", text(service, R.id.currentView));
		ViewGroup notices = (ViewGroup) service.findViewById(R.id.noticeContainer);
		// Notices are added as child views of a container rather than listed in a ListView, so
		// each row is reached with getChildAt.
		assertEquals(3, notices.getChildCount());
		assertEquals("关于全会报到的通知", ((TextView) notices.getChildAt(0).findViewById(R.id.item_name)).getText());
		assertEquals("03-02", ((TextView) notices.getChildAt(0).findViewById(R.id.item_date)).getText());
		ViewGroup news = (ViewGroup) service.findViewById(R.id.dynamicContainer);
		assertEquals("分组讨论热烈", ((TextView) news.getChildAt(0).findViewById(R.id.item_name)).getText());

		// News rows are clickable views that open the web detail with the item's id and the 全会动态
		// title.
		news.getChildAt(0).performClick();
		Intent detail = next(NoticeDetailWebViewActivity_.class);
		assertEquals("全会动态", detail.getStringExtra("title"));
		assertEquals("d4", detail.getStringExtra("id"));
		click(service, R.id.morenotice);
		Intent more = next(NoticeListActivity_.class);
		// The "more" link opens the full notice list as category 3.
		assertEquals(3, more.getIntExtra("category", -1));
	}

	@Test
	public void theServiceItemsOpenTheBriefsAndTheConferenceFiles() throws Exception {
		signInMember();
		ServiceActivity_ service = open(ServiceActivity_.class);
		// service_item2 opens a document list titled 会议简报, whose rows open the plain-text
		// NoticeDetailActivity rather than the web view.
		click(service, R.id.service_item2);
		MaterialListActivity_ briefs = start(MaterialListActivity_.class, nextStarted());
		assertEquals("会议简报", text(briefs, R.id.actionbar_title));
		ListView rows = list(briefs);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("会议简报第一期", cell(rows, 0, R.id.item_name));
		// Position 1 is data row 0 because of the header, which is why the detail shows the first
		// brief.
		rows.performItemClick(null, 1, 0);
		Intent detail = next(NoticeDetailActivity_.class);
		NoticeDetailActivity_ brief = start(NoticeDetailActivity_.class, detail);
		assertEquals("会议简报第一期", text(brief, R.id.titleView));
		assertEquals("2016-03-04 18:00:00", text(brief, R.id.dateView));
		// The content is trimmed because the view text may carry surrounding whitespace.
		assertEquals("简报一。", text(brief, R.id.contentView).trim());

		click(service, R.id.service_item1);
		MaterialListActivity_ files = start(MaterialListActivity_.class, nextStarted());
		PullToRefreshListView refresh = (PullToRefreshListView) files.findViewById(R.id.refreshView);
		// rows now points at the conference-file list, not the briefs.
		rows = refresh.getRefreshableView();
		// The node list has no pages: pulling up loads it again in place.
		files.onPullUpToRefresh(refresh);
		settle();
		// Still three rows after the reload, so loading again replaces the rows instead of
		// appending them.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("政府工作报告", cell(rows, 0, R.id.item_name));
		assertEquals("03-05", cell(rows, 0, R.id.item_date));
		rows.performItemClick(null, 1, 0);
		// Position 1 opens the first file, whose id is d7.
		assertEquals("d7", nextStarted().getStringExtra("id"));
	}

	@Test
	public void aServiceRequestIsCheckedAndSaved() throws Exception {
		signInMember();
		// The form is started directly with the extras that submit builds.
		ServiceSubmitActivity_ form = start(ServiceSubmitActivity_.class, submit());
		// The title is checked before the content. Each missing field stops the save with its own
		// alert.
		click(form, R.id.actionbar_btnright);
		assertEquals("请输入标题", lastAlert());
		type(form, R.id.titleView, "会场空调");
		click(form, R.id.actionbar_btnright);
		assertEquals("请输入内容", lastAlert());
		type(form, R.id.contentView, "第三会议室温度过高");
		click(form, R.id.actionbar_btnright);
		// After a save, the form closes only once the success alert is confirmed.
		assertEquals("操作成功", lastAlert());
		confirm();
		assertTrue(form.isFinishing());
	}

	@Test
	public void aServiceRequestFromAnUnknownUserFails() throws Exception {
		// A user that the server does not know. Validation passes, but the save fails, and this
		// failure comes as a toast, not an alert.
		signIn("u9", "nobody", "无名", "x", "1", "02");
		ServiceSubmitActivity_ form = start(ServiceSubmitActivity_.class, submit());
		type(form, R.id.titleView, "会场空调");
		type(form, R.id.contentView, "温度过高");
		click(form, R.id.actionbar_btnright);
		assertEquals("操作失败，请重试", lastToast());
	}

	/** The extras Tab1Fragment and LvzhiQuanhuiActivity give a document list. */
	private static Intent documents(String title, String lx) {
		// The title labels the screen. lx, lb and isqj are passed with the same values as the
		// callers pass them.
		return intent(MaterialListActivity_.class).putExtra("title", title).putExtra("lx", lx).putExtra("lb", "")
				.putExtra("isqj", "1");
	}

	/** ServiceSubmitActivity's extras (nothing in the app starts it). */
	private static Intent submit() {
		// adviceId and title are the only extras the form reads in these tests.
		return intent(ServiceSubmitActivity_.class).putExtra("adviceId", "a1").putExtra("title", "服务申请");
	}
}

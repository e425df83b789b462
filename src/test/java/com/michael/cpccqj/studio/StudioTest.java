// Studio (工作室), video conferences, consultations, surveys, the manual and the personal centre.
package com.michael.cpccqj.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.*;
import com.michael.cpccqj.fragment.Tab5Fragment;
import com.michael.cpccqj.protocol.GZSNewsInfo;
import com.michael.cpccqj.protocol.GZSPersonInfo;
import com.michael.cpccqj.protocol.GZSPersonModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Rows of the data file's Studio section. Writes go where no other test reads: guestbook entries
 * to 李娜's studio (u2), opinions by 孙丽 (u6).
 */
@RunWith(RobolectricTestRunner.class)
public class StudioTest extends ServerTestBase {

	@Test
	public void introductionMoreAndMembersWithPhotos() throws Exception {
		// Signs in first, then opens the introduction; the grid's second cell (position 1) must
		// show the member whose studio is u2, as the click at the end confirms.
		signInMember();
		GZSIntroduceActivity_ intro = open(GZSIntroduceActivity_.class);
		assertEquals("委员工作室是委员联系群众、反映社情民意的平台。\n每月第一个周六为接待日。", text(intro, R.id.tv_Content));
		AdapterView<?> grid = intro.findViewById(R.id.gv_Persons);
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("李娜", text(cell, R.id.tv_Name));
		ImageView photo = cell.findViewById(R.id.iv_Photo);
		// The photo is filled in after the cell is built, so the test polls until a BitmapDrawable
		// has replaced whatever was there before it checks the bitmap's 8-pixel width.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// The "more" link passes the page title as the extra "title"; the page it starts must show
		// the same text as the short introduction.
		click(intro, R.id.tv_More);
		Intent more = nextStarted();
		assertEquals("工作室介绍", more.getStringExtra("title"));
		GZSIntroduceMoreActivity_ page = start(GZSIntroduceMoreActivity_.class, more);
		assertEquals(text(intro, R.id.tv_Content), text(page, R.id.tv_Content));

		// Clicking position 1 hands the tapped member on as the serializable extra
		// "gzsPersonInfo", so its user id must be the one shown in that cell.
		grid.performItemClick(null, 1, 1);
		GZSPersonInfo person = (GZSPersonInfo) nextStarted().getSerializableExtra("gzsPersonInfo");
		assertEquals("u2", person.getUserid());
	}

	@Test
	public void homeModulesNewsListAndNewsItem() throws Exception {
		// Studio u1 renders its profile as HTML through loadDataWithBaseURL, which is why html()
		// reads the shadow's last loaded data instead of a text view.
		GZSIndexActivity_ studio = studio("u1");
		assertTrue(html(studio.findViewById(R.id.webview)).contains("张伟，市规划局副局长。"));
		AdapterView<?> grid = studio.findViewById(R.id.gv_Module);
		assertEquals(2, grid.getCount());
		// The first of the two modules is forwarded as "gzsPersonModuleInfo", and the list started
		// from that intent uses the module name as its action-bar title.
		grid.performItemClick(null, 0, 0);
		Intent open = nextStarted();
		assertEquals("m1", module(open).getId());

		GZSNewsListActivity_ list = start(GZSNewsListActivity_.class, open);
		assertEquals("履职活动", text(list, R.id.actionbar_title));
		assertEquals(2, data(list(list)).getCount());
		// Rows show the title followed by the date in brackets, newest first.
		assertEquals("老旧小区改造座谈会[2016-6-12]", cell(list, 0, R.id.tv_Title));
		assertEquals("走访人民路社区[2016-5-7]", cell(list, 1, R.id.tv_Title));
		// The second row opens content c1, so the detail's title and "发布时间：" date line must match
		// that row.
		Intent detail = tap(list, 1);
		assertEquals("c1", ((GZSNewsInfo) detail.getSerializableExtra("gzsNewsInfo")).getContentid());

		GZSNewsDetailActivity_ item = start(GZSNewsDetailActivity_.class, detail);
		assertEquals("履职活动", text(item, R.id.actionbar_title));
		assertEquals("走访人民路社区", text(item, R.id.titleView));
		assertEquals("发布时间：2016-5-7", text(item, R.id.dateView));
		assertTrue(html(item.findViewById(R.id.webview)).contains("<p>张伟委员走访人民路社区，听取居民意见。</p>"));
	}

	@Test
	public void noNewsShowsTheirMessages() throws Exception {
		// Module m2 is built by hand with only the fields the list reads, so no studio page is
		// needed to reach an empty list.
		signInMember();
		GZSPersonModuleInfo m2 = new GZSPersonModuleInfo();
		m2.setId("m2");
		m2.setModeltype("2");
		m2.setName("调研报告");
		GZSNewsListActivity_ list = start(GZSNewsListActivity_.class, GZSNewsListActivity_.intent(app()).gzsPersonModuleInfo(m2).get());
		// An empty module leaves the adapter at zero items and shows a "no data" toast instead of
		// an empty screen.
		assertEquals(0, data(list(list)).getCount());
		assertEquals("没有数据", lastToast());

		// An item the server no longer has (c9) answers without a body.
		GZSNewsInfo gone = new GZSNewsInfo();
		// The detail is started with both the news item and its module, the same two extras the
		// list passes when a row is tapped.
		gone.setContentid("c9");
		gone.setModelid("m2");
		gone.setModeltype("2");
		start(GZSNewsDetailActivity_.class, GZSNewsDetailActivity_.intent(app()).gzsNewsInfo(gone).gzsPersonModuleInfo(m2).get());
		assertEquals("接口无数据返回", lastToast());
	}

	@Test
	public void messageWithCodeIsSavedAndListed() throws Exception {
		// Studio u2 takes the guestbook writes, so entries added here never change what the u1
		// tests expect.
		GZSIndexActivity_ studio = studio("u2");
		click(studio, R.id.tab_message);
		Fragment tab = studio.getFragmentManager().findFragmentByTag("message");
		View form = tab.getView();
		// The write form stays hidden until the "send message" link is tapped.
		click(form, R.id.tv_SendMessage);
		assertTrue(shown(form.findViewById(R.id.ll_FullPanel)));

		// Submitting with every field empty is refused with the "fill in the content" toast.
		click(form, R.id.btn_Submit);
		assertEquals("请补充内容后再进行留言", lastToast());
		type(form, R.id.ed_Name, "赵女士");
		type(form, R.id.ed_Content, "学校门口需要减速带。");
		// The counter shows what is left of 250 characters: the content is 10 characters long, so
		// 250 - 10 = 240.
		assertEquals("限250字内，剩余240个字", text(form, R.id.tv_ContentSize));
		type(form, R.id.ed_Contact, "13900000002");
		click(form, R.id.btn_Submit);
		// With name, content and contact filled in but the code still empty, the same refusal
		// appears, so the check code is required too.
		assertEquals("请补充内容后再进行留言", lastToast());

		ImageView image = form.findViewById(R.id.iv_AuthCode);
		Object drawn = image.getDrawable();
		assertNotNull(drawn);
		// Putting "x" in front of the current code guarantees a mismatch whatever the code is.
		type(form, R.id.ed_AuthCode, "x" + code());
		click(form, R.id.btn_Submit);
		assertEquals("验证码错误", lastToast());
		// A failed code draws a new image, so the drawable taken before that submit must no longer
		// be the one on screen.
		assertNotEquals(drawn, image.getDrawable());

		// code() reads the code again after the refresh, so the right value is sent.
		type(form, R.id.ed_AuthCode, code());
		click(form, R.id.btn_Submit);
		assertEquals("提交成功！", lastToast());
		// A successful submit hides the form panel again.
		assertFalse(shown(form.findViewById(R.id.ll_FullPanel)));

		PullToRefreshListView refresh = form.findViewById(R.id.refreshView);
		// What the list calls on a pull down.
		((com.michael.cpccqj.fragment.GZSMessageFragment) tab).onPullDownToRefresh(refresh);
		settle();
		View row = row(refresh, 0);
		assertEquals("赵女士", text(row, R.id.tv_Name));
		assertEquals("学校门口需要减速带。", text(row, R.id.tv_Content));
		// The new entry comes first, and its reply block labels the reply with the entry's author
		// name.
		assertEquals("回复：赵女士", text(row.findViewById(R.id.ll_ReplyList), R.id.tv_Name));
	}

	@Test
	public void entriesShowTheirReplyAndDateWithoutFraction() throws Exception {
		// Studio u1 already holds an entry with a reply, read without writing anything.
		GZSIndexActivity_ studio = studio("u1");
		click(studio, R.id.tab_message);
		ListView list = list(studio.getFragmentManager().findFragmentByTag("message").getView().findViewById(R.id.refreshView));
		View row = row(list, 0);
		assertEquals("王先生", text(row, R.id.tv_Name));
		// The timestamp is shown to whole seconds, with no fractional part after the seconds.
		assertEquals("2016-05-08 10:00:00", text(row, R.id.tv_Date));
		View reply = row.findViewById(R.id.ll_ReplyList);
		// The reply label puts the responder's name ahead of the original writer's name.
		assertEquals("张伟回复：王先生", text(reply, R.id.tv_Name));
		assertEquals("已转交街道办处理。", text(reply, R.id.tv_Content));
	}

	@Test
	public void dynamicsListOpensAnItem() throws Exception {
		GZSIndexActivity_ studio = studio("u1");
		click(studio, R.id.tab_dynamic);
		ListView list = list(studio.getFragmentManager().findFragmentByTag("dynamic").getView().findViewById(R.id.refreshView));
		assertEquals("工作室半年总结[2016-6-20]", text(row(list, 0), R.id.tv_Title));
		assertEquals("委员工作室揭牌[2016-4-2]", text(row(list, 1), R.id.tv_Title));
		// Position 2 opens the item whose title appears in the second row, so click positions on
		// this pull-to-refresh list run one ahead of the row helper's index.
		list.performItemClick(null, 2, 0);
		Intent detail = nextStarted();
		assertEquals("c3", ((GZSNewsInfo) detail.getSerializableExtra("gzsNewsInfo")).getContentid());
		// Dynamics items carry a module named "动态", which the detail page receives together with
		// the item.
		assertEquals("动态", module(detail).getName());
		assertEquals("委员工作室揭牌", text(start(GZSNewsDetailActivity_.class, detail), R.id.titleView));
	}

	@Test
	public void roomIntroductionAndOtherModules() throws Exception {
		GZSIndexActivity_ studio = studio("u2");
		click(studio, R.id.tab_more);
		ListView list = studio.getFragmentManager().findFragmentByTag("more").getView().findViewById(R.id.lv_PersonModule);
		// The "more" tab lists two modules, and position 0 is the room introduction, not a news
		// module.
		assertEquals(2, list.getCount());
		assertEquals("教育观察", text(list.getAdapter().getView(1, null, list), R.id.tv_item));
		// Position 1 forwards module m3 like any other module.
		list.performItemClick(null, 1, 1);
		assertEquals("m3", module(nextStarted()).getId());

		list.performItemClick(null, 0, 0);
		GZSRoomIntroduceActivity_ room = start(GZSRoomIntroduceActivity_.class, nextStarted());
		assertEquals("本室介绍", text(room, R.id.actionbar_title));
		// The room introduction is rendered as HTML under its own "本室介绍" title.
		assertTrue(html(room.findViewById(R.id.webview)).contains("李娜委员工作室设在东关街社区。"));
	}

	@Test
	public void currentAndPastMeetingsAndEnterHandsTheLinkOn() throws Exception {
		signInMember();
		VideoConferenceCategoryActivity_ video = start(VideoConferenceCategoryActivity_.class,
				intent(VideoConferenceCategoryActivity_.class));
		// Pager page 0 lists the ongoing meetings.
		ListView now = page(video, 0);
		assertEquals(2, data(now).getCount());
		View v1 = row(now, 0);
		assertEquals("全委会视频会议", text(v1, R.id.item_name));
		// Each ongoing row's date view serves as the enter button; it fires an ACTION_VIEW intent
		// aimed at the conferencing app's component, with a v2tech link built for that meeting.
		v1.findViewById(R.id.item_date).performClick();
		Intent enter = nextStarted();
		assertEquals(Intent.ACTION_VIEW, enter.getAction());
		assertEquals("com.v2.phone/com.v2.URLEnterMeeting", enter.getComponent().flattenToShortString());
		assertEquals("v2tech://203.0.113.10/v1/zhangwei/222222/zhangweiorg1/123456/", enter.getDataString());
		row(now, 1).findViewById(R.id.item_date).performClick();
		// The second meeting's link differs from the first only in its meeting segments, which
		// shows that each link is built per row.
		assertEquals("v2tech://203.0.113.10/v2/zhangwei/111111/zhangweiorg1/123456/", nextStarted().getDataString());

		((android.support.v4.view.ViewPager) video.findViewById(R.id.pager)).setCurrentItem(1);
		settle();
		ListView past = page(video, 1);
		assertEquals(1, data(past).getCount());
		View v3 = row(past, 0);
		assertEquals("第一次常委会", text(v3, R.id.item_name));
		// Past meetings hide the enter button, since they can no longer be joined.
		assertFalse(shown(v3.findViewById(R.id.item_date)));
		// Rows of the ongoing list keep their enter button while the history page is shown;
		// without the conferencing app, enter says so.
		View again = row(now, 0).findViewById(R.id.item_date);
		assertTrue(shown(again));
		// With activity checking on, Robolectric's startActivity throws when no installed activity
		// resolves the intent, which is the path that shows the "client not installed" toast.
		shadowOf(video.getApplication()).checkActivities(true);
		again.performClick();
		assertEquals("未安装视频会议客户端", lastToast());
	}

	@Test
	public void readConsultationSubmitOpinionAndSeeItListed() throws Exception {
		// Opinions are written as u6, so the member used by the other tests keeps its own list of
		// opinions unchanged.
		signIn("u6", "sunli", "孙丽", "sl2016", "1", "02");
		IdeaListActivity_ ideas = open(IdeaListActivity_.class);
		ListView list = ideas.findViewById(R.id.listview);
		assertEquals("关于调整公交线路的征询意见", text(row(list, 0), R.id.item_name));
		// The list shows only the month and day of the deadline, while the detail shows the full
		// deadline date and time.
		assertEquals("06-30", text(row(list, 0), R.id.item_date));
		list.performItemClick(null, 0, 0);
		IdeaDetailActivity_ detail = start(IdeaDetailActivity_.class, nextStarted());
		assertEquals("关于调整公交线路的征询意见", text(detail, R.id.titleView));
		assertEquals("截止日期：2016-06-30 17:00:00", text(detail, R.id.enddateView));
		assertEquals("拟调整3条公交线路，请提出意见。", text(detail, R.id.contentView).trim());

		// radio2 switches the detail to the opinion form, and the action bar's right button
		// submits it.
		click(detail, R.id.radio2);
		type(detail, R.id.adviceTitle, "站台加装雨棚");
		type(detail, R.id.adviceContent, "建议主要站台加装雨棚。");
		type(detail, R.id.contactWay, "13800000006");
		click(detail, R.id.actionbar_btnright);
		assertEquals("提交成功！", lastAlert());
		// A success alert clears the title field so a second opinion can start fresh.
		assertEquals("", text(detail, R.id.adviceTitle));

		// radio3 lists the user's own opinions; the new one appears with the "not yet reviewed"
		// state.
		click(detail, R.id.radio3);
		ListView mine = detail.findViewById(R.id.listview);
		assertEquals(1, data(mine).getCount());
		assertEquals("站台加装雨棚", text(row(mine, 0), R.id.item_name));
		assertEquals("未审核", text(row(mine, 0), R.id.item_remark));
		mine.performItemClick(null, 0, 0);
		IdeaApplyDetailActivity_ apply = start(IdeaApplyDetailActivity_.class, nextStarted());
		assertEquals("站台加装雨棚", text(apply, R.id.titleView));
		assertEquals("建议主要站台加装雨棚。", text(apply, R.id.contentView));
		// The contact entered on the form comes back labelled as the remark.
		assertEquals("备注：13800000006", text(apply, R.id.remarkView));
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(apply, R.id.dateView).substring(0, 10));
		// The date starts with today's date and is 16 characters long, the length of a date plus a
		// space and hours:minutes such as "2016-06-01 09:30".
		assertEquals(16, text(apply, R.id.dateView).length());
	}

	@Test
	public void inputChecksAndAFailedSubmit() throws Exception {
		signIn("u6", "sunli", "孙丽", "sl2016", "1", "02");
		// i9: a consultation the server does not have.
		IdeaDetailActivity_ detail = start(IdeaDetailActivity_.class,
				intent(IdeaDetailActivity_.class).putExtra("id", "i9").putExtra("title", "t").putExtra("enddate", "2016-06-30"));
		// Consultation i9 is unknown to the server, so every local check can pass and only the
		// final request fails.
		click(detail, R.id.radio2);
		click(detail, R.id.actionbar_btnright);
		// Checks run in order: title required first, then content.
		assertEquals("请输入标题", lastAlert());
		type(detail, R.id.adviceTitle, "标题");
		click(detail, R.id.actionbar_btnright);
		assertEquals("请输入意见内容", lastAlert());
		type(detail, R.id.adviceContent, "内容");
		// A 501-character string is one over the 500-character limit.
		type(detail, R.id.contactWay, new String(new char[501]).replace('\0', '字'));
		click(detail, R.id.actionbar_btnright);
		assertEquals("备注不能超过500个字", lastToast());
		// The remark is still 501 characters here, yet the title error is the one shown, so the
		// title length is checked before the remark length.
		type(detail, R.id.adviceTitle, new String(new char[501]).replace('\0', '字'));
		click(detail, R.id.actionbar_btnright);
		assertEquals("标题不能超过500个字", lastToast());
		type(detail, R.id.adviceTitle, "标题");
		type(detail, R.id.contactWay, "");
		// Once every field is valid, the submit for the unknown consultation ends in the
		// "operation failed" toast.
		click(detail, R.id.actionbar_btnright);
		assertEquals("操作失败！", lastToast());
	}

	@Test
	public void reviewStatesOfTheListedOpinions() throws Exception {
		signInMember();
		IdeaDetailActivity_ detail = start(IdeaDetailActivity_.class,
				intent(IdeaDetailActivity_.class).putExtra("id", "i1").putExtra("title", "t").putExtra("enddate", "2016-06-30"));
		click(detail, R.id.radio3);
		ListView mine = detail.findViewById(R.id.listview);
		// Rows come newest first, and the four rows cover all three review states: unreviewed,
		// approved and rejected.
		String[] expected = { "加密早高峰 05-13 未审核", "延长末班车 05-12 审核通过", "取消12路 05-11 审核未通过", "增设夜间线路 05-10 审核通过" };
		assertEquals(expected.length, data(mine).getCount());
		for (int i = 0; i < expected.length; i++) {
			View row = row(mine, i);
			// Name, date and remark are joined with spaces, so a single comparison checks all
			// three columns of each row.
			assertEquals(expected[i], text(row, R.id.item_name) + " " + text(row, R.id.item_date) + " " + text(row, R.id.item_remark));
		}
	}

	/** A phone whose Wi-Fi address is 192.168.1.23 when the app starts. */
	public static class Phone extends com.michael.cpccqj.AppContext {
		/**
		 * Runs before the app's own onCreate so the fake connection already holds its address for
		 * anything the app does at start.
		 */
		@Override
		public void onCreate() {
			android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
			try {
				// getByName on a literal IP address does not look up any host, but its checked
				// exception still has to be caught, so it is wrapped.
				shadowOf(wifi).setInetAddress(java.net.InetAddress.getByName("192.168.1.23"));
			} catch (java.net.UnknownHostException e) {
				throw new RuntimeException(e);
			}
			shadowOf((android.net.wifi.WifiManager) getSystemService(WIFI_SERVICE)).setConnectionInfo(wifi);
			super.onCreate();
		}
	}

	/**
	 * Running under Phone gives the survey link a known ip parameter.
	 */
	@Test
	@org.robolectric.annotation.Config(application = Phone.class)
	public void surveyOpensItsPageWithUserAndPhoneAddress() throws Exception {
		signInMember();
		SurveyListActivity_ surveys = open(SurveyListActivity_.class);
		ListView list = surveys.findViewById(R.id.listview);
		assertEquals("委员履职服务满意度调查", text(row(list, 0), R.id.item_name));
		assertEquals("调查时间：2016-05-01至2016-05-31", text(row(list, 0), R.id.item_date));
		list.performItemClick(null, 0, 0);
		// The survey page address carries the survey id, the signed-in user id and the phone's
		// Wi-Fi address as query parameters.
		web("问卷调查", "/files/survey.htm?id=s1&userId=u1&ip=192.168.1.23");
	}

	@Test
	public void manualOpensFromTheStandInServer() throws Exception {
		signInMember();
		// Tab5Fragment is hosted in a bare Activity; commitNow attaches it at once, so its help
		// item can be clicked straight away.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new Tab5Fragment()).commitNow();
		click(host, R.id.tab5_help);
		web("操作手册", "/files/appIntroductionwy.htm");
	}

	@Test
	public void personalCentreShortcuts() throws Exception {
		signInMember();
		HomeActivity_ home = open(HomeActivity_.class);
		assertEquals("张伟", text(home, R.id.userName));
		// Each shortcut is clicked and the activity it starts is compared by class name.
		assertEquals(LvzhiMyListActivity_.class.getName(), opened(home, R.id.home_item1).getComponent().getClassName());
		assertEquals(MessageActivity_.class.getName(), opened(home, R.id.home_item2).getComponent().getClassName());
		Intent favourites = opened(home, R.id.home_item4);
		assertEquals(MaterialListActivity_.class.getName(), favourites.getComponent().getClassName());
		assertEquals("我的收藏", favourites.getStringExtra("title"));
		// Favourites reuse the material list with type 1 and empty "lb" and "lx" filters.
		assertEquals(1, favourites.getIntExtra("type", 0));
		assertEquals("", favourites.getStringExtra("lb"));
		assertEquals("", favourites.getStringExtra("lx"));
		assertEquals(UserInfoActivity_.class.getName(), opened(home, R.id.home_item5).getComponent().getClassName());
		assertEquals(UserLoginActivity_.class.getName(), opened(home, R.id.btnExit).getComponent().getClassName());
		// Exit starts the login screen and finishes home.
		assertTrue(home.isFinishing());

		// A second user with different sign-in arguments lacks the rights: the first shortcut only
		// toasts, and the user-info shortcut starts nothing at all.
		signIn("u5", "zhaolei", "赵磊", "zl2016", "2", "");
		HomeActivity_ other = open(HomeActivity_.class);
		click(other, R.id.home_item1);
		assertEquals("您没有权限访问", lastToast());
		click(other, R.id.home_item5);
		assertEquals(null, nextStarted());
	}

	// ------------------------------------------------------------------ helpers

	private static android.app.Application app() {
		// Gives the Robolectric application as the context that the generated intent builders
		// need.
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** GZSIndexActivity for the member's studio, as GZSIntroduceActivity starts it. */
	private static GZSIndexActivity_ studio(String userid) throws Exception {
		// The studio intent carries a GZSPersonInfo that holds only the user id, which is all the
		// studio needs to load its page.
		signInMember();
		GZSPersonInfo person = new GZSPersonInfo();
		person.setUserid(userid);
		return start(GZSIndexActivity_.class, GZSIndexActivity_.intent(app()).gzsPersonInfo(person).get());
	}

	private static GZSPersonModuleInfo module(Intent intent) {
		return (GZSPersonModuleInfo) intent.getSerializableExtra("gzsPersonModuleInfo");
	}

	/**
	 * The WebViewActivity the app started, for this title and the stand-in server's file: starts it and
	 * checks its title and the address it loads.
	 */
	private static void web(String title, String file) throws Exception {
		// Takes the next started intent aimed at WebViewActivity_, then checks that the started
		// page keeps that title and loads exactly the given URL.
		Intent open = next(WebViewActivity_.class);
		assertEquals(title, open.getStringExtra("title"));
		// Addresses are built from the test server's root followed by the file path.
		assertEquals(serverRoot() + file, open.getStringExtra("url"));
		WebViewActivity_ page = start(WebViewActivity_.class, open);
		assertEquals(title, text(page, R.id.actionbar_title));
		assertEquals(open.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private static String html(WebView view) {
		// The data passed to the most recent loadDataWithBaseURL on the view.
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	private static String code() {
		// Pending main-thread work runs first, so the code read is the one behind the image
		// currently shown.
		ShadowLooper.idleMainLooper();
		return com.michael.cpccqj.util.SecurityCodeUtil.getInstance().getCode();
	}

	private static Intent opened(Activity a, int id) throws Exception {
		click(a, id);
		// Clicks the view, then returns the intent it started, or null when nothing was started.
		return nextStarted();
	}

	private static ListView page(Activity a, int i) {
		// Each pager page is found by its "item-" tag plus the page index, and the list is taken
		// from inside that page.
		return list(a.findViewById(R.id.pager).findViewWithTag("item-" + i));
	}
}

// Proposals through the app's screens against the stand-in server.
package com.michael.cpccqj.proposals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.*;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.model.ProposalModel;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each test signs in a member first through member() and then drives the proposal screens. The
 * static searchIntent links openSearch() to searched().
 */
@RunWith(RobolectricTestRunner.class)
public class ProposalsTest extends ServerTestBase {

	@Before
	public void member() {
		signInMember();
	}

	@Test
	public void submitWithCosignerShowsInTheLeadAndCosignerLists() throws Exception {
		ProposalSubmitActivity submit = open(ProposalSubmitActivity_.class);
		// The lead field starts with the signed-in member's login name.
		assertEquals("zhangwei", text(submit, R.id.lingxianIdView));
		type(submit, R.id.summaryView, "关于建设口袋公园的建议");
		type(submit, R.id.textView, "建议多建口袋公园。");
		((CheckBox) submit.findViewById(R.id.basis2View)).setChecked(true);
		// pickPeople() searches by the first character, takes the first match and passes the
		// picker's result back, so the cosigner field then shows the chosen name.
		pickPeople(submit, "李", "李娜");
		assertEquals("李娜", text(submit, R.id.fuyiIdView));
		click(submit, R.id.actionbar_btnright);
		assertEquals("提交成功！", lastAlert());

		// The new proposal is listed under the lead heading for its submitter and, after signing
		// in as the cosigner, under the cosigner heading.
		assertTrue(myProposals().contains("领衔提案|关于建设口袋公园的建议"));
		signIn("u2", "lina", "李娜", "123456", "1", "01");
		assertTrue(myProposals().contains("附议提案|关于建设口袋公园的建议"));
	}

	@Test
	public void peoplePickerFiltersByNamePrefix() throws Exception {
		ProposalPeoplesActivity people = open(ProposalPeoplesActivity_.class);
		ListView list = list(people.findViewById(R.id.listview));
		// The full member count is kept so that clearing the search can be checked against it.
		int members = list.getAdapter().getCount();
		assertTrue(rows(list, R.id.item_name).contains("李娜    市第一中学"));
		assertFalse(rows(list, R.id.item_name).contains("赵磊"));
		// Typing filters by name prefix, so both rows of members whose names start with 王 remain,
		// each showing name and unit.
		type(people, R.id.searchValue, "王");
		assertTrue(rows(list, R.id.item_name).contains("王芳    市人民医院|王芳    市农业局"));
		assertFalse(rows(list, R.id.item_name).contains("李娜"));
		type(people, R.id.searchValue, "芳");
		// 芳 occurs in names but never at their start, so nothing is shown.
		assertEquals(0, list.getAdapter().getCount());
		click(people, R.id.searchClear);
		assertEquals(members, list.getAdapter().getCount());
	}

	@Test
	public void submitChecksAndRefusal() throws Exception {
		ProposalSubmitActivity submit = open(ProposalSubmitActivity_.class);
		click(submit, R.id.actionbar_btnright);
		assertEquals("请输入案由", lastToast());
		// new char[301] is full of '\0', and replacing each with one character gives a
		// 301-character summary. Empty fields are checked first, so the length toast only shows
		// once the content is filled too.
		type(submit, R.id.summaryView, new String(new char[301]).replace('\0', '案'));
		click(submit, R.id.actionbar_btnright);
		assertEquals("请输入提案内容", lastToast());
		type(submit, R.id.textView, "内容");
		click(submit, R.id.actionbar_btnright);
		assertEquals("案由不能超过300个字", lastToast());
		// The length refusal is a toast, so no alert was raised.
		assertNull(lastAlert());

		// The server takes proposals only from a known lead.
		signIn("u9", "nobody", "无名", "x", "1", "02");
		// A fresh form under the unknown user passes the local checks, and the server's refusal
		// comes back as an alert.
		submit = open(ProposalSubmitActivity_.class);
		type(submit, R.id.summaryView, "案由");
		type(submit, R.id.textView, "内容");
		click(submit, R.id.actionbar_btnright);
		assertEquals("操作失败！", lastAlert());
	}

	@Test
	public void myProposalsSearchedAndOpened() throws Exception {
		// The period map is loaded before the list opens, so the search form has its sessions.
		loadPeriods();
		ProposalListActivity mine = open(ProposalListActivity_.class);
		// sections() tags each row with its heading. Lead proposals come before cosigned ones, and
		// at first only the current session's proposals show.
		List<String> shown = sections(mine);
		assertTrue(shown.indexOf("领衔提案|关于加快老旧小区改造的建议") < shown.indexOf("附议提案|关于增加中小学课后服务的建议"));
		assertFalse(shown.contains("领衔提案|关于发展夜间经济的建议"));

		// Search (type 2): the sessions and categories come from the server, the current session chosen.
		LvzhiSearchActivity search = openSearch(mine);
		// The list passes type 2 to the search form. For this type the sessions spinner starts on
		// the current session and the proposer box is hidden.
		assertEquals(2, searchIntent.getIntExtra("type", 0));
		Spinner sessions = (Spinner) search.findViewById(R.id.spinner1View);
		assertEquals("八届五次", sessions.getSelectedItem());
		assertEquals(View.GONE, search.findViewById(R.id.search2View).getVisibility());
		// Position 1 in the sessions spinner holds the member's one proposal from that session.
		sessions.setSelection(1);
		searched(mine, search);
		assertEquals("[领衔提案|关于发展夜间经济的建议]", sections(mine).toString());

		search = openSearch(mine);
		sessions = (Spinner) search.findViewById(R.id.spinner1View);
		// The reopened form starts on the session picked last time.
		assertEquals("八届四次", sessions.getSelectedItem());
		// Position 2 in both spinners, plus a summary keyword, narrows the list to the single
		// cosigned proposal.
		sessions.setSelection(2);
		((Spinner) search.findViewById(R.id.spinner2View)).setSelection(2);
		type(search, R.id.search1View, "课后");
		searched(mine, search);
		assertEquals("[附议提案|关于增加中小学课后服务的建议]", sections(mine).toString());
		// Position 1 opens the only row shown, so item positions run one ahead of the data.
		list(mine).performItemClick(null, 1, 0);
		assertEquals("p2", nextStarted().getStringExtra("proposalId"));

		// The form reopens on the chosen category, and searching again keeps it.
		search = openSearch(mine);
		assertEquals(2, ((Spinner) search.findViewById(R.id.spinner2View)).getSelectedItemPosition());
		// An empty keyword drops the text filter but keeps the category, so the result is
		// unchanged.
		type(search, R.id.search1View, "");
		searched(mine, search);
		assertEquals("[附议提案|关于增加中小学课后服务的建议]", sections(mine).toString());

		search = openSearch(mine);
		type(search, R.id.search1View, "没有这样的案由");
		searched(mine, search);
		// A keyword that matches nothing leaves the no-data toast.
		assertEquals("没有数据", lastToast());
	}

	@Test
	public void detailTabsFromTheServer() throws Exception {
		ProposalDetailActivity detail = detail("p1");
		// The first tab shows the proposal's fields, each with its label prefix.
		assertEquals("关于加快老旧小区改造的建议", text(detail, R.id.summary));
		assertEquals("领衔人：张伟", text(detail, R.id.lingxianname));
		assertEquals("八届五次 民生", text(detail, R.id.periodsession));
		assertEquals("提案类别：经济建设", text(detail, R.id.category));
		assertEquals("提案栏目：重点督办", text(detail, R.id.column));
		assertEquals("附议人：李娜", text(detail, R.id.fuyiname));
		assertEquals("是否公开：公开", text(detail, R.id.sfhk));
		assertEquals("建议加快老旧小区改造。", text(detail, R.id.text).trim());

		// list(detail, tab) switches the pager to that tab and returns its page as a ListView. The
		// units tab shows each handling unit with its acceptance status.
		ListView units = list(detail, 1);
		assertEquals("承办单位：市住建局|承办单位：市财政局", rows(units, R.id.shortname));
		assertEquals("采纳情况：采纳|采纳情况：部分采纳", rows(units, R.id.acceptstatus));
		ListView feedback = list(detail, 2);
		assertEquals("张伟", rows(feedback, R.id.proposerName));
		assertEquals("满意", rows(feedback, R.id.attitudesfeedback));
		assertEquals("基本满意", rows(feedback, R.id.resultfeedback));
	}

	@Test
	public void detailOfGroupLedAndEmptyTabs() throws Exception {
		ProposalDetailActivity detail = detail("p4");
		// p4 is led by a group, so the group's name fills the lead line and the cosigner line is
		// empty.
		assertEquals("领衔人：民盟市委", text(detail, R.id.lingxianname));
		assertEquals("八届五次 不民生", text(detail, R.id.periodsession));
		assertEquals("附议人：", text(detail, R.id.fuyiname));
		tab(detail, 1);
		// Switching to a tab with no rows shows the empty toast, and an id the server does not
		// know shows the same toast.
		assertEquals("暂无数据", lastToast());

		detail = detail("p3");
		assertEquals("是否公开：不公开", text(detail, R.id.sfhk));
		tab(detail, 2);
		assertEquals("暂无数据", lastToast());
		detail("nothing");
		assertEquals("暂无数据", lastToast());
	}

	@Test
	public void allProposalsPagedSearchedAndOpened() throws Exception {
		// Type 1 with this title gives the list of all proposals, and the default session is
		// asserted as a fixed AppConfig value.
		LvzhiListActivity all = start(LvzhiListActivity_.class, lvzhiList("提案列表", 1));
		assertEquals("085", AppConfig.DEFAULT_PERIODSESSION);
		ListView list = list(all);
		assertTrue(rows(list, R.id.item_name).startsWith(
				"关于加快老旧小区改造的建议|关于增加中小学课后服务的建议|关于完善基层医疗服务的建议|关于推进乡村道路建设的建议"));
		// Position 3 is p3, which is not public, so only a toast shows and nothing starts.
		list.performItemClick(null, 3, 0);
		assertEquals("此提案不公开", lastToast());
		assertNull(nextStarted());
		list.performItemClick(null, 4, 0);
		assertEquals("p4", nextStarted().getStringExtra("proposalId"));

		PullToRefreshListView refresh = (PullToRefreshListView) all.findViewById(R.id.refreshView);
		// Pulling up asks for the next page. The first page already held everything, so the
		// no-more-data toast shows.
		all.onPullUpToRefresh(refresh);
		settle();
		assertEquals("没有更多数据了", lastToast());

		// Search (type 1) by the proposer's name.
		LvzhiSearchActivity search = openSearch(all);
		// The search form receives the list's title, and this type allows searching by proposer
		// name.
		assertEquals("提案查询", searchIntent.getStringExtra("title"));
		type(search, R.id.search2View, "王芳");
		searched(all, search);
		assertEquals("关于完善基层医疗服务的建议", rows(list(all), R.id.item_name));
	}

	@Test
	public void feedbackSavedAndShownOnTheNextVisit() throws Exception {
		// Type 3 with the feedback title lists the proposals the member can give feedback on.
		LvzhiListActivity todo = start(LvzhiListActivity_.class, lvzhiList("提案反馈", 3));
		ListView list = list(todo);
		assertEquals("关于加快老旧小区改造的建议|关于增加中小学课后服务的建议", rows(list, R.id.item_name));
		// The list is not paged: pulling up reads it again instead of adding it once more.
		todo.onPullUpToRefresh((PullToRefreshListView) todo.findViewById(R.id.refreshView));
		settle();
		assertEquals("关于加快老旧小区改造的建议|关于增加中小学课后服务的建议", rows(list, R.id.item_name));
		// Position 2 opens the second row. Its intent carries the title and id, and is reused for
		// both visits to the form.
		list.performItemClick(null, 2, 0);
		Intent open = nextStarted();
		assertEquals("关于增加中小学课后服务的建议", open.getStringExtra("title"));

		ProposalFeedbackActivity form = start(ProposalFeedbackActivity_.class, open);
		assertEquals("关于增加中小学课后服务的建议", text(form, R.id.feedbackTitle));
		assertEquals("", text(form, R.id.feedbackText));
		click(form, R.id.attitudes2);
		click(form, R.id.result3);
		type(form, R.id.feedbackText, "课后服务仍需扩大");
		click(form, R.id.actionbar_btnright);
		assertEquals("谢谢您的反馈！", lastAlert());

		// Reopening the form from the same intent reads the saved feedback back, including both
		// radio choices.
		form = start(ProposalFeedbackActivity_.class, open);
		assertEquals("课后服务仍需扩大", text(form, R.id.feedbackText));
		assertEquals(R.id.attitudes2, group(form, R.id.attitudesGroup));
		assertEquals(R.id.result3, group(form, R.id.resultGroup));
		type(form, R.id.feedbackText, "已扩大");
		click(form, R.id.actionbar_btnright);
		// After a second save with new text, the detail's feedback tab shows p2's result and the
		// latest text.
		assertEquals("不满意|已扩大", rows(list(detail("p2"), 2), R.id.resultfeedback, R.id.feedbacktext));
	}

	@Test
	public void feedbackPrefilledAndChecked() throws Exception {
		// p1 already has feedback, so the form opens prefilled.
		Intent open = intent(ProposalFeedbackActivity_.class).putExtra("proposalId", "p1").putExtra("title", "t");
		ProposalFeedbackActivity form = start(ProposalFeedbackActivity_.class, open);
		assertEquals("办理及时，答复详细", text(form, R.id.feedbackText));
		assertEquals(R.id.attitudes1, group(form, R.id.attitudesGroup));
		assertEquals(R.id.result2, group(form, R.id.resultGroup));

		((RadioGroup) form.findViewById(R.id.attitudesGroup)).clearCheck();
		click(form, R.id.actionbar_btnright);
		assertEquals("请选择对办理态度反馈", lastAlert());
		click(form, R.id.attitudes3);
		((RadioGroup) form.findViewById(R.id.resultGroup)).clearCheck();
		click(form, R.id.actionbar_btnright);
		assertEquals("请选择对办理结果反馈", lastAlert());
		click(form, R.id.result1);
		type(form, R.id.feedbackText, "");
		click(form, R.id.actionbar_btnright);
		assertEquals("请输入反馈意见", lastAlert());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void statisticsOnTheBusinessTabAndTheirScreen() throws Exception {
		// home() opens the main screen. Its second tab shows the current session's statistics,
		// with column labels and their shares.
		MainActivity main = home();
		click(main, R.id.tab2);
		assertTrue(text(main, R.id.tab2_count1).startsWith("八届五次提案统计(共"));
		assertEquals("重点督办 66.67%|一般办理 33.33%", labels((ViewGroup) main.findViewById(R.id.tab2_columns1)));
		View chart = main.findViewById(R.id.tab2_chart1);
		// The chart is laid out at 100 by 100 and drawn into a bitmap so that its pixels can be
		// read.
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		chart.layout(0, 0, 100, 100);
		chart.draw(new Canvas(bitmap));
		// Slices start at 0 degrees (east): 重点督办 first, in the palette's second colour.
		assertEquals(0xFFC1D147, bitmap.getPixel(90, 55));

		click(main, R.id.tab2_chart1);
		// Tapping the chart starts the statistics screen. Page 2 of its pager lists categories
		// whose shares, 25 + 50 + 25, make 100 percent.
		ProposalStatisticsActivity stats = start(ProposalStatisticsActivity_.class, nextStarted());
		assertEquals("经济建设 25.00%|社会事业 50.00%|城乡建设 25.00%", labels(page(stats, 2, R.id.columns)));
		chart = page(stats, 2, R.id.chartView);
		assertEquals(chart.getWidth(), chart.getHeight());
		// On the current session, page 0's previous button names the earlier session and the next
		// button is hidden.
		assertEquals("八届四次", pageText(stats, 0, R.id.preView));
		assertEquals(View.GONE, page(stats, 0, R.id.nextView).getVisibility());

		// Going back one session reloads every page. That session has one proposal, led by an
		// individual, so each share is 0.0% or 100.0%.
		page(stats, 0, R.id.preView).performClick();
		settle();
		assertEquals("八届四次提案统计\n1", pageText(stats, 0, R.id.totalView));
		int[] overview = { R.id.leadgrouptotalnumber, R.id.leadgrouptotalnumberpercent, R.id.leadpersonaltotalnumber,
				R.id.leadpersonaltotalnumberpercent, R.id.secondpersonaltotalnumber, R.id.secondpersonaltotalnumberpercent,
				R.id.proposerproposaltotalnumber, R.id.proposerproposaltotalnumberpercent };
		List<String> shown = new ArrayList<String>();
		for (int id : overview) {
			shown.add(pageText(stats, 0, id));
		}
		assertEquals("[0, 0.0%, 1, 100.0%, 0, 0.0%, 1, 100.0%]", shown.toString());
		assertEquals("八届四次\n(共1条)", pageText(stats, 1, R.id.totalView));
		assertEquals("一般办理 100.00%", labels(page(stats, 1, R.id.columns)));
		assertEquals("一共有0件提案没有配置栏目", pageText(stats, 1, R.id.nocolumnnumber));
		assertEquals("八届五次", pageText(stats, 1, R.id.nextView));

		// Going back once more reaches a session with no proposals, and as the first session it
		// hides the previous button.
		page(stats, 0, R.id.preView).performClick();
		settle();
		assertEquals("八届三次提案统计\n0", pageText(stats, 0, R.id.totalView));
		assertEquals("八届三次\n(共0条)", pageText(stats, 2, R.id.totalView));
		assertEquals(View.GONE, page(stats, 0, R.id.preView).getVisibility());
	}

	@Test
	public void remindersListedOpenedAndRead() throws Exception {
		// Category 9 with its title lists the reminders, with unread titles in black and read
		// titles in gray.
		Intent open = intent(MessageListActivity_.class).putExtra("category", 9).putExtra("title", "消息提醒");
		MessageListActivity reminders = start(MessageListActivity_.class, open);
		ListView list = list(reminders);
		assertEquals("提案办复待反馈|提案已立案", rows(list, R.id.notice_title));
		assertEquals("05-06|04-01", rows(list, R.id.notice_date));
		assertEquals(reminders.getColor(R.color.black), titleColor(list, 0));
		assertEquals(reminders.getColor(R.color.gray), titleColor(list, 1));

		// Position 1 is the first reminder, and the detail intent keeps category 9.
		list.performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals(9, detail.getIntExtra("category", 0));
		MessageDetailActivity message = start(MessageDetailActivity_.class, detail);
		assertEquals("提案办复待反馈", text(message, R.id.titleView));
		assertEquals("发布时间：2016-05-06", text(message, R.id.dateView));
		assertEquals("您领衔的提案已办复，请反馈。", text(message, R.id.contentView).trim());

		// Reopening the list shows the opened reminder in gray, so reading it marked it read.
		reminders = start(MessageListActivity_.class, open);
		assertEquals(reminders.getColor(R.color.gray), titleColor(list(reminders), 0));
	}

	/** Loads the period map as Tab1Fragment does when the app starts. */
	private static void loadPeriods() throws Exception {
		// A bare Activity hosts the model. The listener parses the XML result and stores its first
		// body row as AppConfig's period map.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ProposalModel model = new ProposalModel(host);
		model.addResponseListener(new BusinessResponse() {
			public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
				AppConfig.setPeriodMap(XmlParseUtils.getBody(XmlParseUtils.getParseResult(jo.optString("result"))).get(0));
			}
		});
		model.getPeriod();
		// settle() lets the response reach the listener before this method returns.
		settle();
	}

	private static void pickPeople(Activity submit, String typed, String name) throws Exception {
		// The cosigner field starts the people picker, and its intent is kept so that the result
		// can be passed back.
		click(submit, R.id.fuyiIdView);
		Intent pick = nextStarted();
		ProposalPeoplesActivity people = start(ProposalPeoplesActivity_.class, pick);
		type(people, R.id.searchValue, typed);
		// Position 0 is the first filtered member, and the picker sets a result holding that
		// member's name.
		list(people.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertEquals(name, shadowOf(people).getResultIntent().getStringExtra("name"));
		shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());
	}

	/** Opens the search form from the list's right button, as the list passes it. */
	private static LvzhiSearchActivity openSearch(Activity list) throws Exception {
		click(list, R.id.actionbar_btnright);
		// The intent is kept in a static field so that searched() can answer the same request and
		// tests can read the extras the list passed.
		searchIntent = nextStarted();
		return start(LvzhiSearchActivity_.class, searchIntent);
	}

	/**
	 * Set by openSearch() and read by searched() and the tests. Being static, it keeps its value
	 * until the next openSearch().
	 */
	private static Intent searchIntent;

	/** Sends the search form and hands its result to the list that opened it. */
	private static void searched(Activity list, Activity search) throws Exception {
		click(search, R.id.btnSubmit);
		// The search form's result is handed back to the list together with the intent that
		// started the form.
		giveBack(list, searchIntent, search);
	}

	/** "heading|summary" of every row of my proposals, the heading being the last one shown. */
	private static List<String> myProposals() throws Exception {
		return sections(open(ProposalListActivity_.class));
	}

	private static List<String> sections(Activity mine) {
		ListView list = list(mine);
		List<String> shown = new ArrayList<String>();
		// Rows without a visible heading take the last heading seen, and the heading stays empty
		// until the first one appears.
		String heading = "";
		for (int i = 0; i < data(list).getCount(); i++) {
			View row = row(list, i);
			if (row.findViewById(R.id.item_split).getVisibility() == View.VISIBLE) {
				heading = text(row, R.id.item_split);
			}
			shown.add(heading + "|" + ((TextView) row.findViewById(R.id.item_title)).getText());
		}
		return shown;
	}

	private static Intent lvzhiList(String title, int type) {
		return intent(LvzhiListActivity_.class).putExtra("title", title).putExtra("type", type);
	}

	private static ProposalDetailActivity detail(String id) throws Exception {
		return start(ProposalDetailActivity_.class, intent(ProposalDetailActivity_.class).putExtra("proposalId", id));
	}

	private static ViewGroup pages(Activity activity) {
		return (ViewGroup) activity.findViewById(R.id.pager);
	}

	private static ListView list(ProposalDetailActivity detail, int tab) throws Exception {
		tab(detail, tab);
		// The pager's child at an index is taken as that tab's page.
		return (ListView) pages(detail).getChildAt(tab);
	}

	private static void tab(Activity activity, int position) throws Exception {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
		settle();
	}

	private static View page(ProposalStatisticsActivity stats, int position, int id) {
		return pages(stats).getChildAt(position).findViewById(id);
	}

	private static String pageText(ProposalStatisticsActivity stats, int position, int id) {
		return ((TextView) page(stats, position, id)).getText().toString();
	}

	/** The texts of the views with these ids in every row the list's adapter makes, joined by "|". */
	private static String rows(ListView list, int... ids) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < data(list).getCount(); i++) {
			View row = row(list, i);
			for (int id : ids) {
				// Texts are trimmed so that surrounding whitespace in fields does not affect the
				// joined string.
				texts.add(text(row, id).trim());
			}
		}
		return String.join("|", texts);
	}

	private static int titleColor(ListView list, int i) {
		// The title's current text colour tells read reminders from unread ones.
		return ((TextView) row(list, i).findViewById(R.id.notice_title)).getCurrentTextColor();
	}

	private static int group(Activity activity, int id) {
		return ((RadioGroup) activity.findViewById(id)).getCheckedRadioButtonId();
	}

	/** The shown labels of a statistics label list (item_tab2_statistic rows). */
	private static String labels(View columns) {
		List<String> labels = new ArrayList<String>();
		ViewGroup group = (ViewGroup) columns;
		// Each statistics row holds two label views, and only the visible ones are collected, so a
		// row with one label adds one entry.
		for (int i = 0; i < group.getChildCount(); i++) {
			for (int id : new int[] { R.id.item_label1, R.id.item_label2 }) {
				TextView label = (TextView) group.getChildAt(i).findViewById(id);
				if (label.getVisibility() == View.VISIBLE) {
					labels.add(label.getText().toString());
				}
			}
		}
		return String.join("|", labels);
	}
}

// Opinions: submit, my opinions with search and detail, public catalogue, statistics, bulletins.
package com.michael.cpccqj.opinions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.michael.cpccqj.R;
import com.michael.cpccqj.ServerTestBase;
import com.michael.cpccqj.activity.LvzhiSearchActivity_;
import com.michael.cpccqj.activity.OpinionDetailActivity_;
import com.michael.cpccqj.activity.OpinionListActivity_;
import com.michael.cpccqj.activity.OpinionMessageDetailActivity_;
import com.michael.cpccqj.activity.OpinionMessageListActivity_;
import com.michael.cpccqj.activity.OpinionStatisticsActivity_;
import com.michael.cpccqj.activity.OpinionSubmitActivity_;
import com.michael.cpccqj.config.AppConfig;
import com.michael.cpccqj.fragment.Tab2Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives the opinion screens against the test server. Several expected dates are built from the
 * current year because the statistics count only this year's opinions.
 */
@RunWith(RobolectricTestRunner.class)
public class OpinionsTest extends ServerTestBase {

	/**
	 * Taken once when the class loads. The fixture dates in the current year are matched against
	 * it.
	 */
	private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

	@Test
	public void submittedOpinionIsListedFirstInMyOpinions() throws Exception {
		signInMember();
		submit("关于增设社区食堂的建议", "建议在老年人集中的社区增设食堂。");
		// A successful submit is confirmed by the 成功上报文件 alert.
		assertEquals("成功上报文件", lastAlert());

		Activity list = start(OpinionListActivity_.class, mine("u1"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The new opinion is dated today and listed first, ahead of the fixture rows.
		assertEquals("关于增设社区食堂的建议|" + today, rows(list).get(0));
	}

	@Test
	public void checksTitleContentAndLengthAndShowsAFailure() throws Exception {
		signInMember();
		submit("", "内容");
		// Each check stops the submit with a toast, in the order title, content, length.
		assertEquals("请输入标题", lastToast());
		submit("标题", "");
		assertEquals("请输入内容", lastToast());
		StringBuilder longTitle = new StringBuilder();
		// 251 characters is one over the 250 limit, so the length toast is shown.
		for (int i = 0; i < 251; i++) {
			longTitle.append('题');
		}
		submit(longTitle.toString(), "内容");
		assertEquals("标题不能超过250个字", lastToast());
		// No alert means none of the three invalid forms reached the server.
		assertNull(lastAlert());

		// The server takes opinions only from users it knows.
		signIn("u9", "nobody", "无名", "x", "1", "02");
		submit("关于未知用户的建议", "内容");
		// Unlike the validation failures, a server refusal is reported in an alert.
		assertEquals("操作失败，请重试", lastAlert());
	}

	@Test
	public void myOpinionsSearchedAndOneOpened() throws Exception {
		signInMember();
		OpinionListActivity_ list = start(OpinionListActivity_.class, mine("u1"));
		assertEquals("我的社情民意", text(list, R.id.actionbar_title));
		List<String> rows = rows(list);
		// The list holds the user's opinions from this year and from earlier years, but not
		// another user's opinion.
		assertTrue(rows.contains("关于加快老旧小区改造的建议|" + YEAR + "-03-02"));
		assertTrue(rows.contains("关于发展乡村旅游的建议|2016-08-01"));
		assertFalse(rows.contains("关于改善农村饮水安全的建议|" + YEAR + "-05-06"));

		click(list, R.id.actionbar_btnright);
		Intent request = next(LvzhiSearchActivity_.class);
		// The list's search screen is started with type 4.
		assertEquals(4, request.getIntExtra("type", 0));
		Activity search = start(LvzhiSearchActivity_.class, request);
		type(search, R.id.search1View, "校外");
		click(search, R.id.btnSubmit);
		giveBack(list, request, search);
		// After the search, only the one matching opinion is listed.
		assertEquals("[关于规范校外培训机构的建议|" + YEAR + "-04-10]", rows(list).toString());

		ListView lv = list(list);
		// Position 1 is the first row, the search result, and it is opened by its xgjbh op2.
		lv.performItemClick(null, 1, 0);
		Intent open = nextStarted();
		assertEquals("op2", open.getStringExtra("xgjbh"));
		Activity detail = start(OpinionDetailActivity_.class, open);
		assertEquals("标题：关于规范校外培训机构的建议", text(detail, R.id.zwbt));
		assertEquals("期数：第5期", text(detail, R.id.kwqs));
		assertEquals("主题：教育卫生", text(detail, R.id.zt));
		assertEquals("签发人：陈明", text(detail, R.id.qfr));
		assertEquals("编辑人：刘青", text(detail, R.id.bjr));
		assertEquals("报送时间：" + YEAR + "-04-10", text(detail, R.id.sbsj));
		assertEquals("报送范围：市教育局", text(detail, R.id.bsfw));
		assertEquals("建议加强校外培训机构管理。", text(detail, R.id.zwnr));
		TextView jjcd = (TextView) detail.findViewById(R.id.jjcd);
		assertEquals("紧急程度：一般", jjcd.getText().toString());
		// getSpans over 0..7 covers the whole seven-character line. The red span starts at index
		// 5, right after the five-character label, so only the value 一般 is red.
		ForegroundColorSpan red = ((Spanned) jjcd.getText()).getSpans(0, 7, ForegroundColorSpan.class)[0];
		assertEquals(Color.RED, red.getForegroundColor());
		assertEquals(5, ((Spanned) jjcd.getText()).getSpanStart(red));
	}

	@Test
	public void publicCatalogueListsEveryonesOpinionsAndRowsDoNotOpen() throws Exception {
		signInMember();
		// An empty proposerId lists everyone's opinions under the 公共目录 title.
		OpinionListActivity_ list = start(OpinionListActivity_.class, mine("").putExtra("title", "公共目录"));
		List<String> rows = rows(list);
		assertTrue(rows.contains("关于改善农村饮水安全的建议|" + YEAR + "-05-06"));
		assertTrue(rows.contains("关于提升基层医疗服务能力的建议|2016-11-20"));
		assertTrue(rows.contains("关于加快老旧小区改造的建议|" + YEAR + "-03-02"));

		list(list).performItemClick(null, 1, 0);
		// Rows in this catalogue start nothing when clicked.
		assertNull(nextStarted());
	}

	@Test
	public void statisticsCountThisYearsOpinionsByTheme() throws Exception {
		signInMember();
		Activity stats = open(OpinionStatisticsActivity_.class);
		// The total is read first rather than fixed, because submits in this run add to it.
		// Stripping 共 and 条 leaves the number.
		int shown = Integer.parseInt(text(stats, R.id.totalView).replaceAll("[共条]", ""));
		submit("关于统计测试的建议", "内容");

		stats = open(OpinionStatisticsActivity_.class);
		// The sum counts this year's opinions only.
		assertEquals("共" + (shown + 1) + "条", text(stats, R.id.totalView));
		List<String> labels = labels((ViewGroup) stats.findViewById(R.id.columns));
		// The fixture has two of this year's opinions under 城乡建设. With 3 in total, for example,
		// the label reads 66.67%.
		assertTrue(labels.contains("城乡建设 " + percent(2, shown + 1) + "%"));
		// A theme with none of this year's opinions gets no column.
		assertFalse(labels.toString().contains("经济发展"));
		View pie = stats.findViewById(R.id.chartView);
		// The pie is laid out square, its width equal to its height.
		assertEquals(pie.getWidth(), pie.getHeight());

		// The business tab's pie, from the same request; the period map is what the home tab loads at start.
		Map<String, String> period = new HashMap<String, String>();
		period.put("periodsessionnow", "085");
		AppConfig.setPeriodMap(period);
		// Tab2Fragment is added to a plain activity. commitNow attaches it at once, so onInit
		// finds its view.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Tab2Fragment tab2 = new Tab2Fragment();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, tab2).commitNow();
		tab2.onInit();
		settle();
		// The business tab shows the same yearly total in its own wording.
		assertEquals("本年度衢江政协信息统计(共" + (shown + 1) + "条)", text(host, R.id.tab2_count2));
		assertEquals(labels, labels((ViewGroup) host.findViewById(R.id.tab2_columns2)));
		pie = host.findViewById(R.id.tab2_chart2);
		assertEquals(pie.getWidth(), pie.getHeight());
		click(host, R.id.tab2_chart2);
		// Tapping the tab's pie opens the statistics screen.
		next(OpinionStatisticsActivity_.class);
		click(host, R.id.tab2_my_item3);
		// tab2_my_item3 opens a list filtered to the signed-in user's id.
		assertEquals("u1", nextStarted().getStringExtra("proposerId"));
	}

	@Test
	public void listPagesEndAndAnUnknownOpinionShowsNoData() throws Exception {
		signInMember();
		OpinionListActivity_ list = start(OpinionListActivity_.class, mine(""));
		int count = rows(list).size();
		list.onPullUpToRefresh((PullToRefreshListView) list.findViewById(R.id.refreshView));
		settle();
		assertEquals("没有更多数据了", lastToast());
		// Pulling up at the end only shows the toast and adds no rows.
		assertEquals(count, rows(list).size());

		start(OpinionDetailActivity_.class, intent(OpinionDetailActivity_.class).putExtra("xgjbh", "op9"));
		// An unknown opinion id leaves the detail empty, and the error_data_null string is shown
		// as a toast.
		assertEquals(list.getString(R.string.error_data_null), lastToast());
	}

	@Test
	public void bulletinsListedAndOneReadInTheWebView() throws Exception {
		signInMember();
		Activity list = open(OpinionMessageListActivity_.class);
		assertEquals("[业务通讯第1期|2016-06-01, 业务通讯第2期|2016-07-01]", rows(list).toString());

		// Position 1 opens the first bulletin, whose title is passed as an extra.
		list(list).performItemClick(null, 1, 0);
		Intent open = nextStarted();
		assertEquals("业务通讯第1期", open.getStringExtra("title"));
		Activity detail = start(OpinionMessageDetailActivity_.class, open);
		assertEquals("业务通讯第1期", text(detail, R.id.actionbar_title));
		String html = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// The bulletin HTML is loaded into the WebView, with the body content just before the
		// closing body tag.
		assertTrue(html.contains("<p>本期介绍<b>信息报送</b>要求。</p></body>"));
	}

	private static Intent mine(String userId) {
		return intent(OpinionListActivity_.class).putExtra("proposerId", userId).putExtra("title", "我的社情民意");
	}

	/** Types into the submit screen and presses 提交. */
	private static void submit(String title, String content) throws InterruptedException {
		// Each submit opens a new submit screen, so no text is left over from an earlier call.
		Activity screen = open(OpinionSubmitActivity_.class);
		type(screen, R.id.titleView, title);
		type(screen, R.id.contentView, content);
		click(screen, R.id.actionbar_btnright);
	}

	/** "name|date" of each row the list shows. */
	private static List<String> rows(Activity activity) {
		List<String> rows = new ArrayList<String>();
		// data counts only the opinion rows, without the wrapper rows, and row i is read from the
		// list view.
		for (int i = 0; i < data(activity).getCount(); i++) {
			View row = row(list(activity), i);
			rows.add(text(row, R.id.item_name) + "|" + text(row, R.id.item_date));
		}
		return rows;
	}

	private static List<String> labels(ViewGroup columns) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < columns.getChildCount(); i++) {
			// The text of each column's label, in column order.
			labels.add(text(columns.getChildAt(i), R.id.item_label1));
		}
		return labels;
	}

	private static String percent(int total, int sum) {
		// Rounds to two decimals first, then formats them. For total 2 and sum 3: 66.666… becomes
		// 6667 after scaling and rounding, then 66.67, then "66.67".
		return String.format("%.2f", Math.round(total * 100.0f / sum * 100.0f) / 100.0f);
	}
}

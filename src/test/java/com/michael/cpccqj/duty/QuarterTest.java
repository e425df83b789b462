// Quarterly reports (季度评议): submit, list and search, approve, modify and delete.
package com.michael.cpccqj.duty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.ProposalPeoplesActivity_;
import com.michael.cpccqj.activity.QuarterActivity_;
import com.michael.cpccqj.activity.QuarterListActivity_;
import com.michael.cpccqj.activity.QuarterReportActivity_;
import com.michael.cpccqj.activity.QuarterSearchActivity_;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuarterTest extends DutyTestBase {

	/**
	 * The current quarter, 1 to 4, from the zero-based Calendar.MONTH. For example, month index 7
	 * gives 7 / 3 + 1 = 3. It is computed once, when the class loads.
	 */
	private static final int QUARTER = Calendar.getInstance().get(Calendar.MONTH) / 3 + 1;

	/** Opens item of QuarterActivity and starts the screen it names. */
	private static <T extends Activity> T from(int item, Class<T> type) throws Exception {
		// A new menu is opened on each call. The intent the clicked item starts is then used to
		// build the target screen, just as the menu would open it.
		QuarterActivity_ q = open(QuarterActivity_.class);
		click(q, item);
		return start(type, nextStarted());
	}

	private static QuarterReportActivity_ report(String type, String id, String pszt) throws Exception {
		// The type extra picks the mode as these tests use it: 1 submit, 2 view, 3 approve, 4
		// modify. id names the report and pszt its approval state.
		return start(QuarterReportActivity_.class, intent(QuarterReportActivity_.class).putExtra("type", type)
				.putExtra("title", "季度反馈").putExtra("id", id).putExtra("pszt", pszt));
	}

	private static void fill(Activity a, String tel, String address, String w1, String w2) {
		// The four fields are typed in the order the form checks them.
		type(a, R.id.qua_phone, tel);
		type(a, R.id.qua_address, address);
		type(a, R.id.qua_life, w1);
		type(a, R.id.qua_problem, w2);
	}

	/** The list of type 2 for a year, quarter position and name, searched as the user does. */
	private static QuarterListActivity_ search(String year, int quarter, String name) throws Exception {
		// Always opens a fresh type-2 list and searches it through the right-button form, then
		// hands the result back.
		QuarterListActivity_ list = start(QuarterListActivity_.class,
				intent(QuarterListActivity_.class).putExtra("type", "2").putExtra("title", "季度反馈查看"));
		right(list);
		Intent request = nextStarted();
		QuarterSearchActivity_ s = start(QuarterSearchActivity_.class, request);
		Spinner years = s.findViewById(R.id.spinner1View);
		// The year is matched by its text. If no entry equals it, the spinner keeps its current
		// selection.
		for (int i = 0; i < years.getCount(); i++) {
			if (years.getItemAtPosition(i).equals(year)) {
				years.setSelection(i);
			}
		}
		((Spinner) s.findViewById(R.id.spinner2View)).setSelection(quarter);
		type(s, R.id.search1View, name);
		click(s, R.id.btnSubmit);
		giveBack(list, request, s);
		return list;
	}

	/**
	 * The quarter spinner opens on QUARTER - 1, the zero-based position of the current quarter.
	 * For example, quarter 3 is position 2.
	 */
	@Test
	public void reportSubmittedForTheCurrentQuarter() throws Exception {
		signInMember();
		QuarterReportActivity_ r = from(R.id.season_item1, QuarterReportActivity_.class);
		assertEquals("zhangwei", text(r, R.id.qua_name));
		assertEquals(QUARTER - 1, ((Spinner) r.findViewById(R.id.spinner1View)).getSelectedItemPosition());
		String[] hints = { "请填写联系电话", "请填写联系村", "请填写本季度“一村一委员”履职开展情况", "请填写存在的问题、困难及建议" };
		String[] values = { "13800000001", "西村", "走访农户", "缺少资金" };
		// Each pass presses submit with the next field still empty, checks that field's hint in
		// the toast, then fills it. After four passes every field is set, and the fifth press
		// saves.
		for (int i = 0; i < 4; i++) {
			right(r);
			assertEquals(hints[i], lastToast());
			type(r, new int[] { R.id.qua_phone, R.id.qua_address, R.id.qua_life, R.id.qua_problem }[i], values[i]);
		}
		right(r);
		assertEquals("提交成功！", lastAlert());

		QuarterListActivity_ list = from(R.id.season_item2, QuarterListActivity_.class);
		int i = 0;
		// The list holds other reports too, so the new row is found by its name. The loop has no
		// bound and runs until that row appears.
		while (!cell(list, i, R.id.item_name).equals("张伟")) {
			i++;
		}
		assertEquals("未批示", cell(list, i, R.id.item_act));
		QuarterReportActivity_ seen = start(QuarterReportActivity_.class, tap(list, i));
		assertEquals("缺少资金", text(seen, R.id.qua_problem));
	}

	/**
	 * The activity is driven through resume by hand, without settle, so submit runs before the
	 * current season has come back. The field checks still come first and report the phone.
	 */
	@Test
	public void submitBeforeTheSeasonReplyChecksTheFields() throws Exception {
		signInMember();
		// Tapped at once, before the current season has come back.
		QuarterReportActivity_ r = Robolectric.buildActivity(QuarterReportActivity_.class, intent(QuarterReportActivity_.class)
				.putExtra("type", "1").putExtra("title", "季度反馈")).create().start().resume().get();
		right(r);
		assertEquals("请填写联系电话", lastToast());
	}

	@Test
	public void reportersPickedByTitle01() throws Exception {
		// Under title 01 the name field is hidden and a reporter must be picked. Without one, the
		// save fails.
		signIn("u2", "lina", "李娜", "123456", "1", "01");
		QuarterReportActivity_ r = report("1", null, null);
		assertFalse(shown(r.findViewById(R.id.qua_name)));
		fill(r, "13800000002", "南村", "宣讲", "人少");
		right(r);
		assertEquals("操作失败！", lastAlert());

		String[][] picks = { { "u1", "张伟" }, { "u3", "王芳" }, { "u1", "张伟" } };
		// Each pass replays the people picker's result for one pick. u1 is picked twice but listed
		// once, and the names are joined with ';' in pick order.
		for (String[] p : picks) {
			click(r, R.id.shangbaoIdView);
			Intent request = next(ProposalPeoplesActivity_.class);
			shadowOf(r).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("id", p[0]).putExtra("name", p[1]));
		}
		assertEquals("张伟;王芳", text(r, R.id.shangbaoIdView));
		right(r);
		assertEquals("提交成功！", lastAlert());
		// The new report is found by searching the current year and quarter for the second picked
		// reporter.
		assertEquals(1, data(search(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), QUARTER, "王芳")).getCount());
	}

	@Test
	public void listSearchedByYearQuarterStatusAndNameAndAReportOpened() throws Exception {
		signInMember();
		QuarterListActivity_ list = from(R.id.season_item2, QuarterListActivity_.class);
		right(list);
		QuarterSearchActivity_ s = start(QuarterSearchActivity_.class, nextStarted());
		// The search form opens on the current year and on quarter position QUARTER, one more than
		// the report form's QUARTER - 1.
		assertEquals(QUARTER, ((Spinner) s.findViewById(R.id.spinner2View)).getSelectedItemPosition());
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
				((Spinner) s.findViewById(R.id.spinner1View)).getSelectedItem());

		list = search("2019", 2, "");
		assertEquals(2, data(list).getCount());
		assertEquals("张伟", cell(list, 0, R.id.item_name));
		assertEquals("2019", cell(list, 0, R.id.item_year));
		assertEquals("第二季度", cell(list, 0, R.id.item_season));
		assertEquals("2019-06-25", cell(list, 0, R.id.item_time));
		assertEquals("批示", cell(list, 0, R.id.item_act));
		assertEquals("未批示", cell(list, 1, R.id.item_act));
		// 已审批, then 未审批: the form reopens on the status chosen last.
		for (int status = 2; status > 0; status--) {
			right(list);
			Intent request = nextStarted();
			s = start(QuarterSearchActivity_.class, request);
			Spinner statuses = s.findViewById(R.id.spinner3View);
			assertEquals(status == 2 ? 0 : 2, statuses.getSelectedItemPosition());
			statuses.setSelection(status);
			click(s, R.id.btnSubmit);
			giveBack(list, request, s);
			assertEquals(1, data(list).getCount());
			assertEquals(status == 2 ? "批示" : "未批示", cell(list, 0, R.id.item_act));
		}
		// One character of a name matches one report.
		list = search("2019", 2, "王");
		assertEquals(1, data(list).getCount());
		Intent open = tap(list, 0);
		assertEquals("q1", open.getStringExtra("id"));
		// Opened from the list, the report shows its fields disabled.
		assertEquals("0", open.getStringExtra("pszt"));
		QuarterReportActivity_ r = start(QuarterReportActivity_.class, open);
		assertEquals("王芳", text(r, R.id.qua_name));
		assertEquals("农业委", text(r, R.id.qua_commi));
		assertEquals("走访农户", text(r, R.id.qua_life));
		assertFalse(r.findViewById(R.id.qua_life).isEnabled());
	}

	/**
	 * Under title 03, a search for another member's name still lists only the signed-in user's own
	 * row.
	 */
	@Test
	public void title03SeesOnlyItsOwnReports() throws Exception {
		signIn("u3", "wangfang", "王芳", "wf2016", "1", "03");
		QuarterListActivity_ list = search("2019", 2, "张伟");
		assertEquals(1, data(list).getCount());
		assertEquals("王芳", cell(list, 0, R.id.item_name));
	}

	/**
	 * Approval mode on unapproved q4 shows the approve button. Each press asks for confirmation,
	 * and empty approval text is refused before anything is saved.
	 */
	@Test
	public void approvalSavedAndShownAsApproved() throws Exception {
		signInMember();
		QuarterReportActivity_ r = report("3", "q4", "0");
		assertTrue(shown(r.findViewById(R.id.btnDirect)));
		click(r, R.id.btnDirect);
		confirm();
		assertEquals("请填写审批内容", lastToast());
		type(r, R.id.qua_direct, "同意推进");
		click(r, R.id.btnDirect);
		confirm();
		assertEquals("审批成功！", lastAlert());

		// Once approved, q4 is the first row of its year and quarter.
		QuarterListActivity_ list = search("2017", 1, "");
		assertEquals("批示", cell(list, 0, R.id.item_act));
		assertEquals("同意推进", text(start(QuarterReportActivity_.class, tap(list, 0)), R.id.qua_direct));
	}

	@Test
	public void hiddenByTitle() throws Exception {
		// Each row matches a title: 01 shows items 3 and 4, 02 shows only item 3, and 03 shows
		// neither.
		int[][] shownItems = { { 1, 1 }, { 1, 0 }, { 0, 0 } };
		String[] titles = { "01", "02", "03" };
		for (int i = 0; i < 3; i++) {
			// The same user signs in again with only the title changed. The menu is reopened each
			// time so it reads the new title.
			signIn("u2", "lina", "李娜", "123456", "1", titles[i]);
			QuarterActivity_ q = open(QuarterActivity_.class);
			assertEquals(shownItems[i][0] == 1, shown(q.findViewById(R.id.season_item3)));
			assertEquals(shownItems[i][1] == 1, shown(q.findViewById(R.id.season_item4)));
		}
	}

	@Test
	public void modifyChecksThenSaves() throws Exception {
		signIn("u2", "lina", "李娜", "123456", "1", "01");
		QuarterReportActivity_ r = report("4", "q5", "1");
		Spinner years = r.findViewById(R.id.spinner2View);
		assertEquals("2017", years.getSelectedItem());
		assertEquals(1, ((Spinner) r.findViewById(R.id.spinner1View)).getSelectedItemPosition());
		String[] messages = { "请选择年份", "请填写联系电话", "请填写联系村", "请填写本季度“一村一委员”履职开展情况",
				"请填写存在的问题、困难及建议", "请填写领导批示" };
		years.setSelection(0);
		fill(r, "", "", "", "");
		type(r, R.id.qua_direct, "");
		// Pass 0 hits the year check, then sets position 3. fill passes the first i values, so
		// pass 1 finds the phone empty, pass 2 the village, and so on. By pass 5 all four are set
		// and only the approval is empty.
		for (int i = 0; i < 6; i++) {
			click(r, R.id.btnRevise);
			confirm();
			assertEquals(messages[i], lastToast());
			if (i == 0) {
				years.setSelection(3);
			}
			fill(r, i > 0 ? "13800000009" : "", i > 1 ? "北村" : "", i > 2 ? "修桥" : "", i > 3 ? "缺钱" : "");
		}
		type(r, R.id.qua_direct, "已阅");
		click(r, R.id.btnRevise);
		confirm();
		assertEquals("修改成功！", lastAlert());

		QuarterListActivity_ list = search("2017", 2, "");
		QuarterReportActivity_ seen = start(QuarterReportActivity_.class, tap(list, 0));
		assertEquals("修桥", text(seen, R.id.qua_life));
		assertEquals("13800000009", text(seen, R.id.qua_phone));
	}

	/**
	 * For unapproved q6 the approval field is disabled and not checked, so one changed field is
	 * enough to save. View mode then shows the change, and delete leaves that year and quarter
	 * empty.
	 */
	@Test
	public void unapprovedReportSavesWithoutApprovalAndIsDeleted() throws Exception {
		signIn("u2", "lina", "李娜", "123456", "1", "01");
		QuarterReportActivity_ r = report("4", "q6", "0");
		assertFalse(r.findViewById(R.id.qua_direct).isEnabled());
		type(r, R.id.qua_problem, "缺人手");
		click(r, R.id.btnRevise);
		confirm();
		assertEquals("修改成功！", lastAlert());
		assertEquals("缺人手", text(report("2", "q6", "0"), R.id.qua_problem));

		r = report("4", "q6", "0");
		click(r, R.id.btnDelete);
		confirm();
		assertEquals("删除成功！", lastAlert());
		assertEquals(0, data(search("2016", 4, "")).getCount());
	}
}

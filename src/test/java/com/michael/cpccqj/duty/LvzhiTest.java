// Duty records (履职): my list and its search, the detail screens, feedback, self-reports, scores and clues.
package com.michael.cpccqj.duty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.LvzhiClueDetailActivity_;
import com.michael.cpccqj.activity.LvzhiClueListActivity_;
import com.michael.cpccqj.activity.LvzhiCreditListActivity_;
import com.michael.cpccqj.activity.LvzhiFeedback2Activity_;
import com.michael.cpccqj.activity.LvzhiFeedbackActivity_;
import com.michael.cpccqj.activity.LvzhiMyDetail2Activity_;
import com.michael.cpccqj.activity.LvzhiMyDetail3Activity_;
import com.michael.cpccqj.activity.LvzhiMyDetailActivity_;
import com.michael.cpccqj.activity.LvzhiMyListActivity_;
import com.michael.cpccqj.activity.LvzhiSearchActivity_;
import com.michael.cpccqj.activity.ProposalDetailActivity_;
import com.michael.cpccqj.activity.ServiceActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LvzhiTest extends DutyTestBase {

	/**
	 * The search is a round trip. The right button starts the search form with type 5, and
	 * giveBack hands the form's result back to the list. The list must then hold only the record
	 * that matches both the type at spinner position 2 and the typed word.
	 */
	@Test
	public void myRecordsSearchedByTypeAndName() throws Exception {
		signInMember();
		LvzhiMyListActivity_ my = open(LvzhiMyListActivity_.class);
		assertEquals(4, data(my).getCount());
		assertEquals("十一届一次全体会议", cell(my, 0, R.id.item_title));
		assertEquals("[会议活动]", cell(my, 0, R.id.item_desc));
		assertEquals("已出席", cell(my, 0, R.id.item_id));

		right(my);
		Intent request = nextStarted();
		assertEquals(5, request.getIntExtra("type", 0));
		LvzhiSearchActivity_ search = start(LvzhiSearchActivity_.class, request);
		Spinner types = search.findViewById(R.id.spinner3View);
		assertEquals("全部", types.getAdapter().getItem(0));
		types.setSelection(2);
		type(search, R.id.search1View, "视察");
		click(search, R.id.btnSubmit);
		giveBack(my, request, search);

		assertEquals(1, data(my).getCount());
		assertEquals("农业产业视察", cell(my, 0, R.id.item_title));
		// The record found by the search opens the second detail screen, keyed by its id under
		// resumptionid.
		Intent detail = tap(my, 0);
		assertEquals(LvzhiMyDetail2Activity_.class.getName(), detail.getComponent().getClassName());
		assertEquals("l2", detail.getStringExtra("resumptionid"));
	}

	/**
	 * Each row picks its screen from its record. Row 0 opens the meeting detail with meettype "2",
	 * and row 2 opens the third detail screen. Row 3 opens a proposal detail keyed by proposalId
	 * instead of resumptionid.
	 */
	@Test
	public void rowsOpenTheScreenTheirMeetingTypeNames() throws Exception {
		signInMember();
		LvzhiMyListActivity_ my = open(LvzhiMyListActivity_.class);
		Intent plenary = tap(my, 0);
		assertEquals(LvzhiMyDetailActivity_.class.getName(), plenary.getComponent().getClassName());
		assertEquals("2", plenary.getStringExtra("meettype"));
		assertEquals(LvzhiMyDetail3Activity_.class.getName(), tap(my, 2).getComponent().getClassName());
		Intent proposal = tap(my, 3);
		assertEquals(ProposalDetailActivity_.class.getName(), proposal.getComponent().getClassName());
		assertEquals("l4", proposal.getStringExtra("proposalId"));
	}

	/**
	 * One record is followed down three screens. The meeting detail lists its meetings, and
	 * tapping one passes that meeting's id l1a on. On the second detail screen the radio tabs swap
	 * the grid of names, and the third tab is empty for this meeting.
	 */
	@Test
	public void meetingDetailItsMeetingsAndAttendance() throws Exception {
		signInMember();
		LvzhiMyDetailActivity_ d = start(LvzhiMyDetailActivity_.class,
				intent(LvzhiMyDetailActivity_.class).putExtra("resumptionid", "l1").putExtra("meettype", "2"));
		assertEquals("十一届一次全体会议", text(d, R.id.titleView));
		assertEquals("时间：2026-01-10至2026-01-14", text(d, R.id.startendtime));
		assertEquals("届次：第十一届第一次会议", text(d, R.id.periodtimes));
		assertEquals("类型：会议活动", text(d, R.id.resumptiontype));
		assertEquals("地点：市政协礼堂", text(d, R.id.malocale));
		assertEquals("审议常委会工作报告", text(d, R.id.activecontent));
		assertEquals("开幕大会", cell(d, 0, R.id.item_name));
		Intent meeting = tap(d, 0);
		assertEquals("l1a", meeting.getStringExtra("resumptionid"));

		LvzhiMyDetail2Activity_ d2 = start(LvzhiMyDetail2Activity_.class, meeting);
		assertEquals("开幕大会", text(d2, R.id.titleView));
		// names keeps adapter order, so the order of the expected names matters.
		assertEquals("张伟,李娜", names(d2));
		click(d2, R.id.radio2);
		assertEquals("王芳", names(d2));
		click(d2, R.id.radio3);
		assertEquals("", names(d2));

		LvzhiMyDetail3Activity_ d3 = start(LvzhiMyDetail3Activity_.class,
				intent(LvzhiMyDetail3Activity_.class).putExtra("resumptionid", "l3"));
		assertEquals("走访社区", text(d3, R.id.titleView));
		assertEquals("提交时间：2026-05-07 10:00:00", text(d3, R.id.dateview));
		assertEquals("届次：第十一届第二次会议", text(d3, R.id.periodtimes));
		assertEquals("履职类型：其他履职", text(d3, R.id.contentView));
	}

	/**
	 * User u8's record has a type no screen handles, so tapping it starts nothing and tap returns
	 * null. Both detail screens show its short start time unpadded, with nothing after the
	 * separator because there is no end time.
	 */
	@Test
	public void recordOfAnUnknownTypeWithShortTimes() throws Exception {
		signIn("u8", "zhouyan", "周燕", "x", "1", "02");
		LvzhiMyListActivity_ my = open(LvzhiMyListActivity_.class);
		// Null here means the row tap started no activity.
		assertNull(tap(my, 0));
		Intent l5 = intent(LvzhiMyDetailActivity_.class).putExtra("resumptionid", "l5");
		assertEquals("时间：2026-7-1至", text(start(LvzhiMyDetailActivity_.class, l5), R.id.startendtime));
		// The same intent is reused for the second screen by changing only its target class.
		l5.setClass(my, LvzhiMyDetail2Activity_.class);
		assertEquals("时间：2026-7-1至", text(start(LvzhiMyDetail2Activity_.class, l5), R.id.startendtime));
	}

	/**
	 * The activity is only created, not started or resumed, so the radio2 tap lands before the
	 * record has loaded. After settle the third tab must still fill from the record, which shows
	 * the early tap left the screen usable.
	 */
	@Test
	public void tabTappedBeforeTheReplyAndAnEmptyReply() throws Exception {
		signInMember();
		LvzhiMyDetail2Activity_ d2 = Robolectric.buildActivity(LvzhiMyDetail2Activity_.class,
				intent(LvzhiMyDetail2Activity_.class).putExtra("resumptionid", "l2")).create().get();
		// Tapped at once, before the record has come back.
		d2.findViewById(R.id.radio2).performClick();
		settle();
		click(d2, R.id.radio3);
		assertEquals("赵磊", names(d2));
		// An id with no record leaves the title blank instead of failing.
		LvzhiMyDetail3Activity_ d3 = start(LvzhiMyDetail3Activity_.class,
				intent(LvzhiMyDetail3Activity_.class).putExtra("resumptionid", "none"));
		assertEquals("", text(d3, R.id.titleView));
	}

	/**
	 * Joins the grid adapter's items with commas in adapter order. An empty grid gives the empty
	 * string, which stands for a tab with no names.
	 */
	private static String names(LvzhiMyDetail2Activity_ d2) {
		ListAdapter grid = ((GridView) d2.findViewById(R.id.gridview1)).getAdapter();
		String names = "";
		for (int i = 0; i < grid.getCount(); i++) {
			names += (i > 0 ? "," : "") + grid.getItem(i);
		}
		return names;
	}

	/**
	 * Each press of the right button runs the checks in order: empty content first, then the
	 * 250-character limit, and only then the save. After the save the record's row on my list
	 * shows the fed-back status.
	 */
	@Test
	public void feedbackOnARecordIsSavedAfterItsChecks() throws Exception {
		signInMember();
		LvzhiMyDetail2Activity_ d2 = start(LvzhiMyDetail2Activity_.class,
				intent(LvzhiMyDetail2Activity_.class).putExtra("resumptionid", "l2"));
		right(d2);
		LvzhiFeedbackActivity_ f = start(LvzhiFeedbackActivity_.class, nextStarted());
		right(f);
		assertEquals("请输入反馈内容", lastToast());
		// new char[251] holds 251 NUL characters, and replace turns each into the same character,
		// so the text is exactly one over the 250 limit.
		type(f, R.id.contentView, new String(new char[251]).replace('\0', '好'));
		right(f);
		assertEquals("反馈内容不能超过250个字", lastToast());
		type(f, R.id.contentView, "因公请假，已书面说明");
		right(f);
		assertEquals("反馈成功！", lastAlert());

		LvzhiMyListActivity_ my = open(LvzhiMyListActivity_.class);
		assertEquals("农业产业视察", cell(my, 1, R.id.item_title));
		// Row 1 is the record the feedback was sent on.
		assertEquals("已反馈", cell(my, 1, R.id.item_id));
	}

	/**
	 * For an id with no record, the second detail screen makes its tabs unclickable. Feedback on
	 * that id passes the content check but fails at save with the retry toast.
	 */
	@Test
	public void unknownRecordDisablesTabsAndRefusesFeedback() throws Exception {
		signInMember();
		LvzhiMyDetail2Activity_ d2 = start(LvzhiMyDetail2Activity_.class,
				intent(LvzhiMyDetail2Activity_.class).putExtra("resumptionid", "none"));
		assertFalse(d2.findViewById(R.id.radio2).isClickable());
		LvzhiFeedbackActivity_ f = start(LvzhiFeedbackActivity_.class,
				intent(LvzhiFeedbackActivity_.class).putExtra("resumptionid", "none"));
		type(f, R.id.contentView, "反馈");
		right(f);
		assertEquals("操作失败，请重试", lastToast());
	}

	/**
	 * User u2 starts with no records. The self-report form checks time, place, content and the
	 * 250-character limit, in that order. The saved report is then listed as awaiting review, with
	 * the type chosen at spinner position 1, and the third detail screen shows that type.
	 */
	@Test
	public void selfReportIsSavedAndListed() throws Exception {
		signIn("u2", "lina", "李娜", "123456", "1", "01");
		LvzhiMyListActivity_ my = open(LvzhiMyListActivity_.class);
		assertEquals(0, data(my).getCount());
		click(my, R.id.btnSubmit);
		LvzhiFeedback2Activity_ f = start(LvzhiFeedback2Activity_.class, nextStarted());
		right(f);
		assertEquals("请选择履职时间", lastToast());
		click(f, R.id.sjView);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 5 appears as 06 in the field.
		picker.updateDate(2026, 5, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// settle lets the date callback run before the field is read.
		settle();
		assertEquals("2026-06-01", text(f, R.id.sjView));
		right(f);
		assertEquals("请输入履职地点", lastToast());
		type(f, R.id.addressView, "东山镇敬老院");
		right(f);
		assertEquals("请输入履职内容", lastToast());
		type(f, R.id.contentView, new String(new char[251]).replace('\0', '事'));
		right(f);
		assertEquals("履职内容不能超过250个字", lastToast());
		type(f, R.id.contentView, "慰问老人");
		((Spinner) f.findViewById(R.id.spinnerView)).setSelection(1);
		right(f);
		assertEquals("反馈成功！", lastAlert());

		my = open(LvzhiMyListActivity_.class);
		assertEquals(1, data(my).getCount());
		assertEquals("慰问老人", cell(my, 0, R.id.item_title));
		assertEquals("[视察调研]", cell(my, 0, R.id.item_desc));
		assertEquals("待审核", cell(my, 0, R.id.item_id));
		LvzhiMyDetail3Activity_ d3 = start(LvzhiMyDetail3Activity_.class, tap(my, 0));
		assertEquals("履职类型：视察调研", text(d3, R.id.contentView));
	}

	/**
	 * Without a search the scores list shows two rows. Each later search narrows it to one row,
	 * whose totals depend on the period and times positions chosen.
	 */
	@Test
	public void scoresAndTotalsOfTheChosenSession() throws Exception {
		signInMember();
		LvzhiCreditListActivity_ c = open(LvzhiCreditListActivity_.class);
		assertEquals(2, data(c).getCount());
		assertEquals("出席会议：10", cell(c, 0, R.id.score_meeting));
		assertEquals("履职基础项目总分：23", cell(c, 0, R.id.common_score_total));
		assertEquals("履职加分总分：14", cell(c, 0, R.id.plus_score_total));

		// Period position 1 and times position 0 are chosen here. The next call expects the form
		// to reopen on exactly these.
		assertEquals("履职基础项目总分：25", searchCredit(c, 1, 0));
		assertEquals(1, data(c).getCount());
		assertEquals("履职基础项目总分：20", searchCredit(c, 0, 2));
		assertEquals("履职加分总分：7", cell(c, 0, R.id.plus_score_total));
		assertEquals(1, data(c).getCount());
	}

	/**
	 * Spinner positions the search form is expected to reopen on. They start at 0,0 and are
	 * replaced after each search. JUnit builds a new instance for each test, so every test starts
	 * again from 0,0.
	 */
	private int[] chosen = { 0, 0 };

	/**
	 * Searches with type 6 at these spinner positions, after checking that the search opens on the
	 * last ones; returns row 0's base total.
	 */
	private String searchCredit(LvzhiCreditListActivity_ c, int period, int times) throws Exception {
		right(c);
		Intent request = nextStarted();
		// The scores list opens the shared search form with type 6, where the records list uses 5.
		assertEquals(6, request.getIntExtra("type", 0));
		LvzhiSearchActivity_ search = start(LvzhiSearchActivity_.class, request);
		Spinner periods = search.findViewById(R.id.spinner1View);
		Spinner times2 = search.findViewById(R.id.spinner2View);
		assertEquals(chosen[0], periods.getSelectedItemPosition());
		assertEquals(chosen[1], times2.getSelectedItemPosition());
		periods.setSelection(period);
		times2.setSelection(times);
		// Stored before submitting, so the next call can check that the form remembered these
		// positions.
		chosen = new int[] { period, times };
		click(search, R.id.btnSubmit);
		giveBack(c, request, search);
		return cell(c, 0, R.id.common_score_total);
	}

	/**
	 * The clue list is reached from service item 6. Its first row passes its id under "id" to the
	 * detail screen.
	 */
	@Test
	public void cluesFromTheServicePageListedAndRead() throws Exception {
		signInMember();
		ServiceActivity_ service = open(ServiceActivity_.class);
		click(service, R.id.service_item6);
		Intent list = next(LvzhiClueListActivity_.class);
		LvzhiClueListActivity_ clues = start(LvzhiClueListActivity_.class, list);
		assertEquals(2, data(clues).getCount());
		assertEquals("老旧小区停车难", cell(clues, 0, R.id.item_name));
		assertEquals("2026-03-02", cell(clues, 0, R.id.item_date));
		Intent open = tap(clues, 0);
		assertEquals("c1", open.getStringExtra("id"));
		LvzhiClueDetailActivity_ d = start(LvzhiClueDetailActivity_.class, open);
		// The title is compared after trim, so whitespace around it does not matter.
		assertEquals("老旧小区停车难", text(d, R.id.titleView).trim());
		assertTrue(text(d, R.id.contentView).contains("建议利用空地建设停车场"));
	}
}

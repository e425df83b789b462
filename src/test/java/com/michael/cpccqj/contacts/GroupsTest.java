// A personal group's manager (members, search, remove, delete) and adding members from the tree.
package com.michael.cpccqj.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.ContactsGroupDelActivity_;
import com.michael.cpccqj.activity.ContactsGroupMgrActivity_;
import com.michael.cpccqj.activity.ContactsInfoActivity_;
import com.michael.cpccqj.activity.ContactsSearchActivity_;
import com.michael.cpccqj.activity.atFriendUserlist_;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens a personal group's manager by intent and follows it into the search, remove and add
 * screens; returned carries each screen's result back to the manager.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends ContactsTestBase {

	@Test
	public void managerShowsMembersAndSearchesThem() throws Exception {
		ContactsGroupMgrActivity_ mgr = manager("g1", "调研小组");
		assertEquals("调研小组", text(mgr, R.id.actionbar_title));
		// The message area stays hidden while the group has members.
		assertFalse(shown(mgr.findViewById(R.id.group_msg)));
		assertEquals(Arrays.asList("张伟", "李娜", "王芳"), rows(list(mgr)));
		tap(list(mgr), "王芳");
		assertEquals("u3", next(ContactsInfoActivity_.class).getStringExtra("id"));

		click(mgr, R.id.actionbar_btnright);
		Intent intent = next(ContactsSearchActivity_.class);
		// Type 1 limits the search to this group's members.
		assertEquals(1, intent.getIntExtra("type", 0));
		ContactsSearchActivity_ search = start(ContactsSearchActivity_.class, intent);
		ListView list = (ListView) search.findViewById(R.id.listview);
		type(search, R.id.searchValue, "李");
		assertEquals(Arrays.asList("李娜"), rows(list));
		tap(list, "李娜");
		assertEquals("u2", next(ContactsInfoActivity_.class).getStringExtra("id"));
	}

	@Test
	public void removingAMemberIsConfirmedSavedAndShownInTheManager() throws Exception {
		ContactsGroupMgrActivity_ mgr = manager("g2", "联络小组");
		click(mgr, R.id.group_minus);
		ContactsGroupDelActivity_ del = start(ContactsGroupDelActivity_.class, next(ContactsGroupDelActivity_.class));
		ListView list = list(del);
		assertEquals(Arrays.asList("张伟", "赵磊"), rows(list));
		// Unfiltered rows show no delete button; it is only clicked after the list is filtered.
		assertFalse(shown(row(list, "张伟").findViewById(R.id.deleteBtn)));
		type(del, R.id.searchValue, "赵");
		assertEquals(Arrays.asList("赵磊"), rows(list));

		row(list(del), "赵磊").findViewById(R.id.deleteBtn).performClick();
		assertEquals("确定要删除吗？", lastAlert());
		// Answering no keeps the member in the list.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("赵磊"), rows(list(del)));
		row(list(del), "赵磊").findViewById(R.id.deleteBtn).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功", lastToast());
		// After removal the filtered list is empty; clearing the query shows the one member left.
		assertEquals(0, rows(list(del)).size());
		click(del, R.id.searchClear);
		assertEquals(Arrays.asList("张伟"), rows(list(del)));

		// The manager reloads on the returned result and must show only the remaining member.
		returned(mgr, del);
		assertEquals(Arrays.asList("张伟"), rows(list(mgr)));
	}

	@Test
	public void removingAllMembersIsConfirmedAndSaved() throws Exception {
		ContactsGroupMgrActivity_ mgr = manager("g5", "活动小组");
		ContactsGroupDelActivity_ del = removeAll(mgr);
		assertEquals(0, rows(list(del)).size());

		returned(mgr, del);
		// With no members left, the manager's reload shows the no-data toast.
		assertEquals("没有数据", lastToast());
	}

	@Test
	public void removingAllOfAGroupWithNoMembersIsSaved() throws Exception {
		// Removing all of an empty group still reports success, and the screen stays open.
		assertFalse(removeAll(manager("g6", "空小组")).isFinishing());
	}

	@Test
	public void deletingTheGroupIsConfirmedAndSaved() throws Exception {
		ContactsGroupMgrActivity_ mgr = manager("g3", "临时小组");
		click(mgr, R.id.group_delete);
		assertEquals("确定要删除该个人分组吗？", lastAlert());
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Answering no leaves the manager open.
		assertFalse(mgr.isFinishing());

		click(mgr, R.id.group_delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功", lastToast());
		assertTrue(mgr.isFinishing());
		// A confirmed delete finishes the manager with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(mgr).getResultCode());

		// Once the group is gone, a new manager finds no data, a second delete fails with a toast,
		// and the screen stays open.
		ContactsGroupMgrActivity_ again = manager("g3", "临时小组");
		assertEquals("没有数据", lastToast());
		click(again, R.id.group_delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除失败", lastToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void membersPickedFromTheTreeAreAddedAndShown() throws Exception {
		ContactsGroupMgrActivity_ mgr = manager("g4", "视察小组");
		click(mgr, R.id.group_add);
		Intent intent = next(atFriendUserlist_.class);
		assertEquals("g4", intent.getStringExtra("id"));
		atFriendUserlist_ add = start(atFriendUserlist_.class, intent);
		ListView tree = (ListView) add.findViewById(R.id.treeView);
		assertEquals(Arrays.asList("政协办公厅", "提案委员会", "文史委员会"), rows(tree));
		click(add, R.id.actionbar_btnright);
		// Confirming with nothing ticked asks for a tick first.
		assertEquals("请先选中", lastAlert());

		tap(tree, "文史委员会");
		assertEquals("没有数据", lastToast());
		tap(tree, "提案委员会");
		tap(tree, "政协办公厅");
		tap(tree, "秘书处");
		// People show only under their own department: the secretariat's two people under it, the
		// proposal committee's two under that.
		assertEquals(Arrays.asList("政协办公厅", "联络处", "秘书处", "王芳", "赵磊", "提案委员会", "张伟", "李娜", "文史委员会"),
				rows(tree));
		// The checkbox is ticked on a freshly built row, not on a view the ListView shows.
		tick(tree, "李娜");
		tick(tree, "赵磊");
		tick(tree, "张伟");
		click(add, R.id.actionbar_btnright);
		assertEquals("添加成功", lastAlert());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(add.isFinishing());

		returned(mgr, add);
		List<String> members = rows(list(mgr));
		// The members are sorted before comparing, so only who was added is checked, not the
		// order.
		Collections.sort(members);
		assertEquals(Arrays.asList("张伟", "李娜", "赵磊"), members);
	}

	@Test
	public void confirmingThePickerBeforeItsTreeAsksForATick() throws Exception {
		signInMember();
		// Offline the tree never loads, so there is nothing ticked to confirm.
		atFriendUserlist_ add = offline(atFriendUserlist_.class, intent(atFriendUserlist_.class).putExtra("id", "g6"));
		click(add, R.id.actionbar_btnright);
		assertEquals("请先选中", lastAlert());
	}

	/** The manager as Tab4Fragment.gotoMgr starts it for a personal group of u1. */
	private static ContactsGroupMgrActivity_ manager(String id, String name) throws InterruptedException {
		// Type "1" marks a personal group, here owned by u1, with role "2".
		signInMember();
		return start(ContactsGroupMgrActivity_.class, intent(ContactsGroupMgrActivity_.class).putExtra("id", id)
				.putExtra("name", name).putExtra("userid", "u1").putExtra("type", "1").putExtra("role", "2"));
	}

	/** Opens the manager's remove screen, removes all with its right button and confirms: 删除成功. */
	private static ContactsGroupDelActivity_ removeAll(ContactsGroupMgrActivity_ mgr) throws InterruptedException {
		click(mgr, R.id.group_minus);
		ContactsGroupDelActivity_ del = start(ContactsGroupDelActivity_.class, next(ContactsGroupDelActivity_.class));
		// The remove-all button must be shown before it is clicked.
		assertTrue(shown(del.findViewById(R.id.actionbar_btnright)));
		click(del, R.id.actionbar_btnright);
		assertEquals("确定要删除全部成员吗？", lastAlert());
		confirm();
		assertEquals("删除成功", lastToast());
		return del;
	}

	private static void tick(ListView tree, String name) {
		((CheckBox) row(tree, name).findViewById(R.id.userChk)).setChecked(true);
	}

	/** Hands the result the screen set to the manager that started it with request 555. */
	private static void returned(ContactsGroupMgrActivity_ mgr, Activity screen) throws InterruptedException {
		// The manager started the screen for a result; its recorded intent and the screen's result
		// go back to it through giveBack.
		giveBack(mgr, shadowOf(mgr).getNextStartedActivityForResult().intent, screen);
	}
}

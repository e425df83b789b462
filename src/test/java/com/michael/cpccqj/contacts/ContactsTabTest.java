// The contacts tab (all contacts A-Z, the organisation tree) and the search in the phone's database.
package com.michael.cpccqj.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.im.FinalFactory;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.ContactsInfoActivity_;
import com.michael.cpccqj.activity.ContactsSearchActivity_;
import com.michael.cpccqj.activity.MainActivity_;
import com.michael.cpccqj.protocol.ContactsInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives MainActivity's contacts tab through its two pager pages and the search screen, with the
 * list contents read from freshly built rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest extends ContactsTestBase {

	/**
	 * MainActivity's five tab containers; showContainer makes exactly one of them visible.
	 */
	private static final int[] CONTAINERS = { R.id.container_tab1, R.id.container_tab2, R.id.container_tab3,
			R.id.container_tab4, R.id.container_tab5 };

	@Test
	public void allContactsShowAToZWithTheLetterBarAndGoToThePhone() throws Exception {
		signInMember();
		View page = page(contactsTab(), 0);
		ListView list = (ListView) page.findViewById(R.id.listview);

		// A letter header shows only on the first row of its letter, so the two rows with the same
		// name share one header.
		assertEquals(Arrays.asList("C", "陈 静", "L", "李娜", "W", "王芳", "王芳", "Z", "张伟", "赵磊"), aToZ(list));
		// The list must end left of the letter bar, so the two don't overlap.
		assertTrue(list.getRight() + " past the bar", list.getRight() <= page.findViewById(R.id.sidrbar).getLeft());
		touch(page.findViewById(R.id.sidrbar), 'Z');
		assertEquals("Z", text(page, R.id.dialog));
		// Rows are counted without headers: positions 0 to 3 are the C, L and W contacts, so the
		// first Z contact is at 4.
		assertEquals(4, list.getSelectedItemPosition());
		touch(page.findViewById(R.id.sidrbar), 'A');
		assertEquals("A", text(page, R.id.dialog));
		// No contact sorts under A, so the dialog shows A but the selection stays where Z put it.
		assertEquals(4, list.getSelectedItemPosition());
		// The six contacts are written to the phone's database in the background, so the test
		// waits for them.
		waitFor(stored(6));
		assertEquals("赵磊", db().findById("u5", ContactsInfo.class).getName());

		tap(list, "李娜");
		assertEquals("u2", next(ContactsInfoActivity_.class).getStringExtra("id"));
	}

	@Test
	public void orgTreeOpensDepartmentsAndTheirPeople() throws Exception {
		signInMember();
		ListView tree = (ListView) page(contactsTab(), 1);
		// The tree starts with only the top departments, all collapsed.
		assertEquals(Arrays.asList("政协办公厅", "提案委员会", "文史委员会"), rows(tree));

		tap(tree, "政协办公厅");
		tap(tree, "提案委员会");
		// Sub-departments and people show under their own department, in the order they were
		// expanded into the list.
		assertEquals(Arrays.asList("政协办公厅", "联络处", "秘书处", "提案委员会", "张伟", "李娜", "文史委员会"), rows(tree));
		tap(tree, "文史委员会");
		// A department with nothing under it gives a toast and leaves the tree as it was.
		assertEquals("没有数据", lastToast());
		tap(tree, "政协办公厅");
		// Tapping an open department closes it again, while the other one stays open.
		assertEquals(Arrays.asList("政协办公厅", "提案委员会", "张伟", "李娜", "文史委员会"), rows(tree));

		tap(tree, "张伟");
		assertEquals("u1", next(ContactsInfoActivity_.class).getStringExtra("id"));
	}

	@Test
	public void searchFindsStoredContactsByNameOrDigits() throws Exception {
		signInMember();
		MainActivity_ main = contactsTab();
		waitFor(stored(6));
		main.findViewById(R.id.tab4_search).performClick();
		Intent intent = next(ContactsSearchActivity_.class);
		// The contacts tab asks for search type 0; the group manager asks for type 1.
		assertEquals(0, intent.getIntExtra("type", -1));
		ContactsSearchActivity_ search = start(ContactsSearchActivity_.class, intent);
		ListView list = (ListView) search.findViewById(R.id.listview);

		type(search, R.id.searchValue, "王");
		assertEquals(Arrays.asList("王芳", "王芳"), rows(list));
		// Digits match a number field, so the digits alone find the one contact.
		type(search, R.id.searchValue, "00005");
		assertEquals(Arrays.asList("赵磊"), rows(list));
		// A query with an apostrophe must come back as an empty list rather than an exception.
		type(search, R.id.searchValue, "O'Neil");
		assertEquals(0, list.getCount());
		click(search, R.id.searchClear);
		// Clearing the query lists every stored contact in A-Z order.
		assertEquals(Arrays.asList("陈 静", "李娜", "王芳", "王芳", "张伟", "赵磊"), rows(list));

		tap(list, "张伟");
		assertEquals("u1", next(ContactsInfoActivity_.class).getStringExtra("id"));
	}

	@Test
	public void contactsSharingTheStartOrEndKeyCompareTheSameBothWays() {
		// For both keys, the sign of a.compareTo(b) must be the opposite of b.compareTo(a), or
		// both must be 0.
		for (String key : new String[] { "@", "#" }) {
			ContactsInfo a = new ContactsInfo("甲", "");
			ContactsInfo b = new ContactsInfo("乙", "");
			a.setSortletters(key);
			b.setSortletters(key);
			assertEquals(-Integer.signum(b.compareTo(a)), Integer.signum(a.compareTo(b)));
		}
	}

	/**
	 * MainActivity switched to the contacts tab. Robolectric's TabHost shadow shows every tab's
	 * container; here, as the real TabHost does, only the current tab's container is shown.
	 */
	private static MainActivity_ contactsTab() throws InterruptedException {
		ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class,
				intent(MainActivity_.class)).create();
		MainActivity_ main = controller.get();
		// The containers are set after create and before start, so only tab1 is visible when the
		// activity is first shown.
		showContainer(main, R.id.container_tab1);
		controller.start().postCreate(null).resume().visible();
		settle();
		// The containers are switched before the tab click, so the contacts tab lays out as the
		// only visible one.
		showContainer(main, R.id.container_tab4);
		click(main, R.id.tab4);
		return main;
	}

	private static void showContainer(MainActivity_ main, int shown) {
		for (int id : CONTAINERS) {
			main.findViewById(id).setVisibility(id == shown ? View.VISIBLE : View.GONE);
		}
	}

	/** The pager page of the contacts tab, after tapping its title in the indicator. */
	private static View page(MainActivity_ main, int index) throws InterruptedException {
		View tab4 = main.findViewById(R.id.container_tab4);
		((ViewGroup) ((ViewGroup) tab4.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(index).performClick();
		settle();
		// Pages are found by their tags, "item-0" for all contacts and "item-1" for the tree.
		return ((ViewPager) tab4.findViewById(R.id.pager)).findViewWithTag("item-" + index);
	}

	/** The rows of the A-Z list with the letter headers that show. */
	private static List<String> aToZ(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.catalog).getVisibility() == View.VISIBLE) {
				texts.add(text(row, R.id.catalog));
			}
			texts.add(text(row, R.id.name));
		}
		return texts;
	}

	/** A finger put on the side bar at a letter (A-Z, # last). */
	private static void touch(View bar, char letter) throws InterruptedException {
		// With 27 equal bands, a letter's centre is (index + 0.5) × height / 27: Z, at index 25,
		// lands at 25.5/27 of the bar's height, and A at 0.5/27.
		float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent, so the dialog and selection are read while the finger is
		// still down.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		settle();
	}

	private static FinalDb db() {
		// The database of whoever is signed in at the time of the call.
		return FinalFactory.createFinalDb(RuntimeEnvironment.getApplication(), AppContext.getLoginUser());
	}

	/** True once the phone's database holds n contacts. */
	private static BooleanSupplier stored(final int n) {
		return new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Each poll reads all rows again, so the count can rise between calls.
				return db().findAll(ContactsInfo.class).size() == n;
			}
		};
	}
}

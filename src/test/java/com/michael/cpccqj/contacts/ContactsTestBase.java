// Helpers of the contacts tests: rows of a list as shown, a tap on a row.
package com.michael.cpccqj.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.cpccqj.ServerTestBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are read through adapter-built views, not the ListView's own children, so rows off screen
 * or not yet laid out still count.
 */
abstract class ContactsTestBase extends ServerTestBase {

	/** The first text each row shows (its name); rows showing none (headers) are left out. */
	static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Texts are gathered depth first, so a row's first text is the first non-empty one in
			// view order.
			List<String> texts = texts(row(list, i), new ArrayList<String>());
			if (!texts.isEmpty()) {
				names.add(texts.get(0));
			}
		}
		return names;
	}

	/** The first row that shows text. */
	static View row(ListView list, String text) {
		// Throws an AssertionError, listing the rows, when no row shows text.
		return row(list, position(list, text));
	}

	/** Taps the first row that shows text. */
	static void tap(ListView list, String text) throws InterruptedException {
		int i = position(list, text);
		// The tap reports a freshly built row, its position and its adapter id, as a real item
		// click would; settle lets work posted by the click run.
		list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
		settle();
	}

	/** Starts the screen while its requests fail (no server answers), so what it loads never comes. */
	static <T extends Activity> T offline(Class<T> type, Intent intent) throws InterruptedException {
		// Nothing listens on port 1 of the loopback address, so every request the screen makes
		// fails.
		System.setProperty("cpccqj.server", "http://127.0.0.1:1/");
		try {
			return start(type, intent);
		} finally {
			// Restored in finally, so the rest of the test reaches the server again even if start
			// throws.
			System.setProperty("cpccqj.server", System.getProperty("cpccqj.stubserver"));
		}
	}

	private static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(row(list, i), new ArrayList<String>()).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	private static View row(ListView list, int position) {
		// A null convert view makes the adapter build a new row each call.
		return list.getAdapter().getView(position, null, list);
	}

	/** Adds the non-empty texts the view shows, in order. */
	private static List<String> texts(View view, List<String> texts) {
		// Hidden views, both invisible and gone, are skipped with all their children.
		if (view != null && view.getVisibility() == View.VISIBLE) {
			// Empty TextViews add nothing, so buttons or boxes with no text do not make a row
			// count.
			if (view instanceof TextView && ((TextView) view).length() > 0) {
				texts.add(((TextView) view).getText().toString());
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts(((ViewGroup) view).getChildAt(i), texts);
				}
			}
		}
		return texts;
	}
}

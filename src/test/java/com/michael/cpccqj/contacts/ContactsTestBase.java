// Helpers of the contacts tests: rows of a list as shown, a tap on a row, an answer to the dialog shown.
package com.michael.cpccqj.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.michael.cpccqj.ServerTestBase;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

abstract class ContactsTestBase extends ServerTestBase {

	/** The first text a row shows (the name), one per row; header rows are left out. */
	static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String text = label(row(list, i));
			if (text != null) {
				texts.add(text);
			}
		}
		return texts;
	}

	/** The first row that shows text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shows(row(list, i), text)) {
				return row(list, i);
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	/** Taps the first row that shows text. */
	static void tap(ListView list, String text) throws InterruptedException {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; !shows(row(list, i), text) || !list.performItemClick(row(list, i), i, adapter.getItemId(i)); i++) {
		}
		settle();
	}

	/** Presses a button (DialogInterface.BUTTON_...) of the dialog shown last. */
	static void answer(int button) throws InterruptedException {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static boolean shows(View view, String text) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String label(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			return text.isEmpty() ? null : text;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = label(((ViewGroup) view).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}

// Part of the missing com.michael library: small view, text and keyboard helpers.
package com.michael.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.library.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UIHelper {

	/**
	 * Resource id by name in the app package, 0 when there is none.
	 */
	public static int getIdentifier(Context context, String name, String defType) {
		// The lookup is by name at runtime. defType is the resource type, such as drawable or
		// string, and the result needs no R field.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	public static void showToast(Context context, CharSequence text) {
		// The int overload below treats its argument as a string resource id, not as a number to
		// show.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int stringResId) {
		Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Inflates a layout with no parent.
	 */
	public static View inflater(Context context, int layoutResId) {
		// With no parent, the root's layout_ attributes in the XML are ignored. That suits
		// ToastView, which hands the view to a toast directly.
		return LayoutInflater.from(context).inflate(layoutResId, null);
	}

	public static void setUnderline(TextView textView) {
		// OR sets only the underline bit and keeps the other paint flags. clearUnderline ANDs with
		// the complement to clear just that bit.
		textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	public static void clearUnderline(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * Hides the keyboard of the activity's window.
	 */
	public static void hideSoftInputFromWindow(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token belongs to the whole window, so this works whichever view
		// currently has focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Hides the keyboard of the view's window.
	 */
	public static void hideSoftInputFromWindow(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A view not yet attached to a window has no token, so the call then hides nothing.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Checking the box shows the password in clear text, unchecking hides it again.
	 */
	public static void setTooglePwdVisible(CheckBox toggle, final EditText pwd) {
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// HideReturnsTransformationMethod shows the characters as typed;
					// PasswordTransformationMethod masks them again.
					pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Moves the cursor back to the end of the text after the transformation changes,
				// so typing continues where it left off.
				pwd.setSelection(pwd.getText().length());
			}
		});
	}

	/**
	 * Plain text of an HTML fragment on one line, for list previews; null gives "".
	 */
	public static String clearHtml(String html) {
		if (html == null) {
			return "";
		}
		// \s+ folds every run of whitespace, including the line breaks fromHtml makes for
		// paragraphs and br, into one space. "<p>a</p><p>b</p>" becomes "a b".
		return Html.fromHtml(html).toString().replaceAll("\\s+", " ").trim();
	}

	/**
	 * Display text of an HTML fragment: tags dropped, entities decoded, breaks kept; null gives "".
	 */
	public static String format2Html(String html) {
		if (html == null) {
			return "";
		}
		// Unlike clearHtml, newlines survive. trim only drops those at the ends, such as the ones
		// fromHtml adds after a last paragraph.
		return Html.fromHtml(html).toString().trim();
	}

	/**
	 * A server date-time (yyyy-MM-dd HH:mm:ss) shown as yyyy-MM-dd HH:mm; other text as it is.
	 */
	public static String formatDate(String s) {
		// Text that stringToDateTime cannot parse comes back unchanged. Otherwise only the seconds
		// are dropped.
		Date date = DateUtils.stringToDateTime(s);
		if (date == null) {
			return s;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * Checks each view against the limit in its tag R.id.max; "" when all are within, else a
	 * message naming the first one that is too long by its tag R.id.max_hint.
	 */
	public static String checkMaxLength(TextView... views) {
		for (TextView view : views) {
			Object max = view.getTag(R.id.max);
			// The R.id.max tag must be an Integer, or the cast throws. Length counts chars, so
			// with max 10, an 11-character text returns the message and a 10-character one passes.
			// Views without the tag are skipped.
			if (max != null && view.getText().length() > (Integer) max) {
				// The message is the view's hint tag followed by the limit. A missing hint tag
				// appears as "null".
				return view.getTag(R.id.max_hint) + "不能超过" + max + "个字";
			}
		}
		return "";
	}

	public static void setFontColor(SpannableString s, int start, int end, int color) {
		// end is exclusive. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of
		// the color.
		s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Selects position only when the spinner has an adapter holding it.
	 */
	public static void setSelection(Spinner spinner, int position) {
		SpinnerAdapter adapter = spinner.getAdapter();
		// A spinner with no adapter, a negative position, or a position equal to or past the count
		// (3 with 3 items) is left as it is.
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			spinner.setSelection(position);
		}
	}

	public static void setCompoundDrawableTop(TextView textView, int drawableResId) {
		// Passing 0 for the other three sides clears any drawable set there before.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
	}

	public static void setCompoundDrawableLeft(TextView textView, int drawableResId) {
		textView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the truncating cast rounds to nearest for positive values: 3dp at
		// density 1.5 is 4.5 + 0.5 = 5.0, so 5 rather than 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

// Part of the missing com.michael library: a toast drawn from the layout toast_view.
package com.michael.framework;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.library.R;
import com.michael.util.UIHelper;

public class ToastView {

	private Toast toast;

	public ToastView(Context context, CharSequence text) {
		// The layout toast_view must contain a TextView with id toast_text, or the cast or setText
		// fails.
		View view = UIHelper.inflater(context, R.layout.toast_view);
		TextView textView = (TextView) view.findViewById(R.id.toast_text);
		textView.setText(text);

		// A toast built with new Toast(context) cannot be shown until setView has given it a view,
		// so both steps belong together here.
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
	}

	/**
	 * Must be called before show() to take effect.
	 */
	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		toast.show();
	}
}

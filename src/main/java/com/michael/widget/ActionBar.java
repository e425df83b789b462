// Part of the missing com.michael library: the title bar (left back button, title, right button).
package com.michael.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.michael.library.R;

/**
 * Inflates widget_actionbar into itself. app:title goes to actionbar_title, app:rightText to
 * actionbar_btnright, which stays hidden without it. Clicks report 0 for the left button and 1
 * for the right one.
 */
public class ActionBar extends RelativeLayout {

	/**
	 * Receives 0 for the left button and 1 for the right one.
	 */
	public interface OnActionBarListener {
		void onActionBarEvent(int event);
	}

	private OnActionBarListener listener;

	public ActionBar(Context context) {
		// With null attrs, obtainStyledAttributes returns no values, so the title is empty and the
		// right button hidden.
		this(context, null);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true puts the layout's views inside this RelativeLayout, which is what the
		// findViewById calls below search.
		LayoutInflater.from(context).inflate(R.layout.widget_actionbar, this, true);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
		String title = a.getString(R.styleable.ActionBar_title);
		String rightText = a.getString(R.styleable.ActionBar_rightText);
		// The TypedArray is recycled once both strings are read; it must not be used after this.
		a.recycle();

		TextView titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText(title);

		Button rightView = (Button) findViewById(R.id.actionbar_btnright);
		// An absent rightText reads as null. GONE also frees the button's space in the layout.
		if (rightText == null) {
			rightView.setVisibility(View.GONE);
		} else {
			rightView.setText(rightText);
		}

		findViewById(R.id.actionbar_btnleft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before a listener is set are ignored rather than queued.
				if (listener != null) {
					listener.onActionBarEvent(0);
				}
			}
		});
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onActionBarEvent(1);
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener; null stops reporting clicks.
	 */
	public void setOnActionBarListener(OnActionBarListener listener) {
		this.listener = listener;
	}
}

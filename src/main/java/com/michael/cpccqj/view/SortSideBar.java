/*
 * Draws 27 equal slots down the view and maps a touch's y position to one of them. onTouchEvent
 * updates the chosen index and redraws, and onDraw colours that slot with the theme colour;
 * lifting or cancelling clears the choice. The text view and the listener must both be set before
 * the first touch, because the handler uses them without a null check.
 */
package com.michael.cpccqj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.michael.cpccqj.R;

/**
 * A–Z index bar (with "#" last). Touching a letter reports it to the listener and shows it in
 * the given TextView until the finger is lifted.
 */
public class SortSideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * -1 means no letter is chosen, which also makes the first touch always count as a change.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SortSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(i == choose ? R.color.apptheme : R.color.gray));
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits at the slot top plus half of the slot height plus the text size,
			// which roughly centres the letter.
			float y = singleHeight * i + (singleHeight + paint.getTextSize()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For height 540, y = 100 gives 100 / 540 * 27 = 5, the letter F. A y slightly above the
		// top truncates toward zero and still picks A.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			textView.setVisibility(View.INVISIBLE);
			invalidate();
			break;
		default:
			// The listener and the preview fire only when the slot changes, so dragging within one
			// letter sends one callback.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				listener.onTouchingLetterChanged(LETTERS[c]);
				textView.setText(LETTERS[c]);
				textView.setVisibility(View.VISIBLE);
				invalidate();
			}
			break;
		}
		// Always consuming the event keeps move events arriving after the down.
		return true;
	}
}

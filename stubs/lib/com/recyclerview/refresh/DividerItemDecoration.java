// Stand-in for the in-house com.recyclerview.refresh DividerItemDecoration: draws a thin line between the rows of a RecyclerView.
package com.recyclerview.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final int mOrientation;
	private final int mSize;
	private final Paint mPaint = new Paint();

	/** orientation as LinearLayoutManager: 1 vertical list (line under each row), 0 horizontal (line right of each item). */
	public DividerItemDecoration(Context context, int orientation) {
		mOrientation = orientation;
		mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
		mPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == 1) {
			outRect.set(0, 0, 0, mSize);
		} else {
			outRect.set(0, 0, mSize, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (mOrientation == 1) {
				int top = child.getBottom() + Math.round(child.getTranslationY());
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
			} else {
				int left = child.getRight() + Math.round(child.getTranslationX());
				c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
			}
		}
	}
}

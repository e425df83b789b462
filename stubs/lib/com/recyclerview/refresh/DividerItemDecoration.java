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
	private final int mSize;
	private final Paint mPaint = new Paint();

	/** orientation as LinearLayoutManager; only a vertical list (1) is used, so a line is drawn under each row. */
	public DividerItemDecoration(Context context, int orientation) {
		mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
		mPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, mSize);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int top = child.getBottom() + Math.round(child.getTranslationY());
			c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
		}
	}
}

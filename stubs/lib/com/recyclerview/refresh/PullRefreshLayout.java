// Stand-in for the in-house com.recyclerview.refresh PullRefreshLayout: wraps a RecyclerView and asks its OnPullListener for more rows when the list is scrolled or pulled up at its end.
package com.recyclerview.refresh;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds its RecyclerView as a child in the layout file. When the list reaches its end by scrolling,
 * or is dragged up while already at its end, the layout starts refreshing (a spinner at the bottom)
 * and calls onLoadMore once; it does not ask again until setRefreshing(false). It reports the
 * list's vertical scroll state as its own, so an enclosing SwipeRefreshLayout only pulls down when
 * the list is at its top.
 */
public class PullRefreshLayout extends FrameLayout {

	public interface OnPullListener {
		void onLoadMore(PullRefreshLayout layout);
	}

	private OnPullListener mOnPullListener;
	private RecyclerView mRecyclerView;
	private ProgressBar mProgress;
	private boolean mRefreshing;
	private final int mTouchSlop;
	private float mDownY;
	private boolean mPulled;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof RecyclerView) {
				mRecyclerView = (RecyclerView) getChildAt(i);
			}
		}
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0 && !recyclerView.canScrollVertically(1)) {
					loadMore();
				}
			}
		});
		// added last so it is drawn over the list
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulled = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulled
				&& mDownY - ev.getY() > mTouchSlop && !mRecyclerView.canScrollVertically(1)) {
			mPulled = true;
			loadMore();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void loadMore() {
		if (mRefreshing) {
			return;
		}
		setRefreshing(true);
		if (mOnPullListener != null) {
			mOnPullListener.onLoadMore(this);
		}
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return mRecyclerView != null ? mRecyclerView.canScrollVertically(direction) : super.canScrollVertically(direction);
	}

	public void setOnPullListener(OnPullListener listener) {
		mOnPullListener = listener;
	}

	/** The spinner takes the first colour. */
	public void setColorSchemeColors(int... colors) {
		mProgress.getIndeterminateDrawable().setColorFilter(colors[0], PorterDuff.Mode.SRC_IN);
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows or hides the spinner; does not call the listener. */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mProgress.setVisibility(refreshing ? VISIBLE : GONE);
	}
}

// Stand-in for BGAAdapter's BGAViewHolderHelper: finds (and remembers) views of one row and sets their text, visibility and child clicks.
package cn.bingoogolapple.androidcommon.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BGAViewHolderHelper implements View.OnClickListener {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final BGARecyclerViewHolder mHolder;

	BGAViewHolderHelper(BGARecyclerViewHolder holder) {
		mHolder = holder;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mHolder.itemView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public TextView getTextView(int viewId) {
		return getView(viewId);
	}

	public void setText(int viewId, CharSequence text) {
		getTextView(viewId).setText(text);
	}

	public void setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
	}

	/** Clicks on the view then go to the adapter's BGAOnItemChildClickListener with the row position. */
	public void setItemChildClickListener(int viewId) {
		getView(viewId).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mHolder.onItemChildClick(v);
	}
}

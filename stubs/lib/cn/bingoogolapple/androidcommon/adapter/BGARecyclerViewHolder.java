// Stand-in for BGAAdapter's BGARecyclerViewHolder: a row of a BGARecyclerViewAdapter; passes row clicks to the adapter's listeners.
package cn.bingoogolapple.androidcommon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BGARecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
	private final BGARecyclerViewAdapter<?> mAdapter;
	private final BGAViewHolderHelper mViewHolderHelper;

	public BGARecyclerViewHolder(BGARecyclerViewAdapter<?> adapter, View itemView) {
		super(itemView);
		mAdapter = adapter;
		mViewHolderHelper = new BGAViewHolderHelper(this);
		itemView.setOnClickListener(this);
		itemView.setOnLongClickListener(this);
	}

	public BGAViewHolderHelper getViewHolderHelper() {
		return mViewHolderHelper;
	}

	@Override
	public void onClick(View v) {
		int position = getAdapterPosition();
		if (mAdapter.mOnRVItemClickListener != null && position != RecyclerView.NO_POSITION) {
			mAdapter.mOnRVItemClickListener.onRVItemClick(mAdapter.mRecyclerView, v, position);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int position = getAdapterPosition();
		if (mAdapter.mOnRVItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
			return mAdapter.mOnRVItemLongClickListener.onRVItemLongClick(mAdapter.mRecyclerView, v, position);
		}
		return false;
	}

	void onItemChildClick(View childView) {
		int position = getAdapterPosition();
		if (mAdapter.mOnItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
			mAdapter.mOnItemChildClickListener.onItemChildClick(mAdapter.mRecyclerView, childView, position);
		}
	}
}

// Stand-in for BGAAdapter's BGARecyclerViewAdapter: a RecyclerView adapter over a list of models, one inflated layout per row.
package cn.bingoogolapple.androidcommon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGARecyclerViewHolder> {
	final RecyclerView mRecyclerView;
	private final int mItemLayoutId;
	private final List<M> mData = new ArrayList<M>();
	BGAOnRVItemClickListener mOnRVItemClickListener;
	BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
	BGAOnItemChildClickListener mOnItemChildClickListener;

	public BGARecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId) {
		mRecyclerView = recyclerView;
		mItemLayoutId = itemLayoutId;
	}

	/** Fills the row views of position with model. */
	protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

	@Override
	public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BGARecyclerViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(BGARecyclerViewHolder holder, int position) {
		fillData(holder.getViewHolderHelper(), position, getItem(position));
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	public M getItem(int position) {
		return mData.get(position);
	}

	/** Replaces all rows with (a copy of) data. */
	public void setData(List<M> data) {
		// A null data throws at addAll in this stub, unlike BGAAdapter, which clears the rows when
		// given null or an empty list.
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/** Appends data after the last row. */
	public void addMoreData(List<M> data) {
		// A null data throws here, unlike BGAAdapter, which ignores a null or empty list.
		int start = mData.size();
		mData.addAll(data);
		notifyItemRangeInserted(start, data.size());
	}

	public void removeItem(int position) {
		mData.remove(position);
		notifyItemRemoved(position);
	}

	public void setOnRVItemClickListener(BGAOnRVItemClickListener listener) {
		mOnRVItemClickListener = listener;
	}

	public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener listener) {
		mOnRVItemLongClickListener = listener;
	}

	public void setOnItemChildClickListener(BGAOnItemChildClickListener listener) {
		mOnItemChildClickListener = listener;
	}
}

// Stand-in for BGAAdapter's BGAOnRVItemClickListener: told when a RecyclerView row is clicked.
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemClickListener {
	void onRVItemClick(ViewGroup parent, View itemView, int position);
}

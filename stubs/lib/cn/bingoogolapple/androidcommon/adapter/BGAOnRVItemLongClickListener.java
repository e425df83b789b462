// Stand-in for BGAAdapter's BGAOnRVItemLongClickListener: told when a RecyclerView row is long-pressed.
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemLongClickListener {
	/** true when the long press was handled. */
	boolean onRVItemLongClick(ViewGroup parent, View itemView, int position);
}

// Stand-in for BGAAdapter's BGAOnItemChildClickListener: told when a view inside a row (registered with setItemChildClickListener) is clicked.
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildClickListener {
	void onItemChildClick(ViewGroup parent, View childView, int position);
}

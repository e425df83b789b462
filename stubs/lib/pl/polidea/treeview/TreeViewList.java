// Stand-in for tree-view-list-android's TreeViewList: a ListView that shows an AbstractTreeViewAdapter and passes row clicks to it.
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TreeViewList extends ListView {
	private AbstractTreeViewAdapter<?> treeAdapter;

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (treeAdapter != null) {
					treeAdapter.handleItemClick(view, parent.getItemAtPosition(position));
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter is accepted here and its row clicks are ignored, while the library's
		// TreeViewList throws TreeConfigurationException for it.
		treeAdapter = adapter instanceof AbstractTreeViewAdapter ? (AbstractTreeViewAdapter<?>) adapter : null;
		super.setAdapter(adapter);
	}

	/**
	 * Whether a click on an open node closes it (it always opens a closed one); on by default. Sets
	 * it on the adapter, so call it after setAdapter.
	 */
	public void setCollapsible(boolean collapsible) {
		if (treeAdapter != null) {
			treeAdapter.setCollapsible(collapsible);
		}
	}
}

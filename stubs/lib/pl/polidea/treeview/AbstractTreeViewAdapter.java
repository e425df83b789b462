// Stand-in for tree-view-list-android's AbstractTreeViewAdapter: a list adapter over the visible nodes of a TreeStateManager.
package pl.polidea.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows are the manager's visible nodes; a subclass makes and fills the row views. A click on a node
 * with children (see TreeViewList) expands it, or collapses it when it is open and collapsing is on.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
	private final Activity activity;
	private final TreeStateManager<T> treeStateManager;
	private boolean collapsible = true;

	/** numberOfLevels is the tree's depth; rows indent themselves, so it is not used here. */
	public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
		this.activity = activity;
		this.treeStateManager = treeStateManager;
		treeStateManager.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	public Activity getActivity() {
		return activity;
	}

	public TreeStateManager<T> getManager() {
		return treeStateManager;
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}

	@Override
	public int getCount() {
		return treeStateManager.getVisibleList().size();
	}

	@Override
	public Object getItem(int position) {
		return treeStateManager.getVisibleList().get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(treeStateManager.getVisibleList().get(position));
		// The row goes out as the subclass made it, with no indentation or expand indicator, while
		// the library's adapter wraps it in a layout that adds both.
		return convertView == null ? getNewChildView(info) : updateView(convertView, info);
	}

	/** A new row view showing the node. */
	public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

	/** Refills a recycled row view for the node and returns it. */
	public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

	/** id is the clicked row's node. */
	@SuppressWarnings("unchecked")
	public void handleItemClick(View view, Object id) {
		T node = (T) id;
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(node);
		if (info.isWithChildren()) {
			if (!info.isExpanded()) {
				treeStateManager.expandDirectChildren(node);
			} else if (collapsible) {
				treeStateManager.collapseChildren(node);
			}
		}
	}
}

// Stand-in for tree-view-list-android's TreeStateManager: the tree's nodes and which of them are expanded.
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.util.List;

/**
 * Node ids are compared with equals/hashCode. A null id means the invisible root above the
 * top-level nodes.
 */
public interface TreeStateManager<T> {

	TreeNodeInfo<T> getNodeInfo(T id);

	/** null for a top-level node. */
	T getParent(T id);

	/** Adds newChild under parent, right after afterChild, or last when afterChild is null. */
	void addAfterChild(T parent, T newChild, T afterChild);

	/** Hides the children of id and collapses every node below it; null collapses the whole tree. */
	void collapseChildren(T id);

	/** Shows the direct children of id. */
	void expandDirectChildren(T id);

	/** The nodes to show, in order: every node whose ancestors are all expanded. */
	List<T> getVisibleList();

	void registerDataSetObserver(DataSetObserver observer);
}

// Stand-in for tree-view-list-android's TreeNodeInfo: a snapshot of one node's state in the tree.
package pl.polidea.treeview;

public class TreeNodeInfo<T> {
	private final T id;
	private final boolean withChildren;
	private final boolean expanded;

	/**
	 * Has no level, unlike the library's TreeNodeInfo, whose getLevel gives the node's depth.
	 */
	public TreeNodeInfo(T id, boolean withChildren, boolean expanded) {
		this.id = id;
		this.withChildren = withChildren;
		this.expanded = expanded;
	}

	public T getId() {
		return id;
	}

	public boolean isWithChildren() {
		return withChildren;
	}

	/** True when the node's children are shown. */
	public boolean isExpanded() {
		return expanded;
	}
}

// Stand-in for tree-view-list-android's TreeBuilder: fills a TreeStateManager from nodes given in depth-first order.
package pl.polidea.treeview;

public class TreeBuilder<T> {
	private final TreeStateManager<T> manager;
	private T lastAdded;
	private int lastLevel = -1;

	public TreeBuilder(TreeStateManager<T> manager) {
		this.manager = manager;
	}

	/**
	 * Adds id at level (0 = top level) under the nearest earlier node with a smaller level, so a
	 * parent must be added before its children.
	 */
	public void sequentiallyAddNextNode(T id, int level) {
		T parent = lastAdded;
		int parentLevel = lastLevel;
		while (parent != null && parentLevel >= level) {
			parent = manager.getParent(parent);
			parentLevel--;
		}
		// A level more than one deeper than the last is not checked here and is added as the last
		// node's child; the library throws TreeConfigurationException.
		manager.addAfterChild(parent, id, null);
		lastAdded = id;
		lastLevel = parentLevel + 1;
	}
}

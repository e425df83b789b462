// Stand-in for tree-view-list-android's InMemoryTreeStateManager: keeps the tree and its expanded state in memory.
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * New nodes start expanded. A node that gets its first child through addAfterChild is expanded,
 * so the new children show at once. Observers are told of every change (call from the UI thread).
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	private class Node {
		final T id;
		final Node parent;
		final List<Node> children = new ArrayList<Node>();
		boolean expanded = true;

		Node(T id, Node parent) {
			this.id = id;
			this.parent = parent;
		}
	}

	private final Node root = new Node(null, null);
	private final Map<T, Node> nodes = new HashMap<T, Node>();
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	private List<T> visibleList;

	private Node getNode(T id) {
		if (id == null) {
			return root;
		}
		Node node = nodes.get(id);
		if (node == null) {
			// An unknown id throws IllegalArgumentException here, where the library throws its
			// NodeNotInTreeException.
			throw new IllegalArgumentException("Node not in the tree: " + id);
		}
		return node;
	}

	@Override
	public TreeNodeInfo<T> getNodeInfo(T id) {
		Node node = getNode(id);
		return new TreeNodeInfo<T>(id, !node.children.isEmpty(), node.expanded);
	}

	@Override
	public T getParent(T id) {
		return getNode(id).parent.id;
	}

	@Override
	public void addAfterChild(T parent, T newChild, T afterChild) {
		if (nodes.containsKey(newChild)) {
			// A repeated id throws IllegalArgumentException here, where the library throws its
			// NodeAlreadyInTreeException.
			throw new IllegalArgumentException("Node already in the tree: " + newChild);
		}
		Node parentNode = getNode(parent);
		Node node = new Node(newChild, parentNode);
		if (parentNode.children.isEmpty()) {
			parentNode.expanded = true;
		}
		int index = afterChild == null ? parentNode.children.size() : parentNode.children.indexOf(getNode(afterChild)) + 1;
		parentNode.children.add(index, node);
		nodes.put(newChild, node);
		changed();
	}

	@Override
	public void collapseChildren(T id) {
		collapse(getNode(id));
		root.expanded = true;
		changed();
	}

	private void collapse(Node node) {
		node.expanded = false;
		for (Node child : node.children) {
			collapse(child);
		}
	}

	@Override
	public void expandDirectChildren(T id) {
		getNode(id).expanded = true;
		changed();
	}

	@Override
	public List<T> getVisibleList() {
		if (visibleList == null) {
			visibleList = new ArrayList<T>();
			addVisible(root);
		}
		return visibleList;
	}

	private void addVisible(Node node) {
		if (!node.expanded) {
			return;
		}
		for (Node child : node.children) {
			visibleList.add(child.id);
			addVisible(child);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	private void changed() {
		visibleList = null;
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}

/*
 * Builds a department tree from flat rows of string maps that carry id, name, parentid and order.
 * getDeptTree makes a fixed root, and constructTree then recursively attaches to each node the
 * rows whose parentid matches its id, sorts them by order through compareTo, and marks the node a
 * leaf when no rows match. getContacts separately makes a flat list of customer nodes placed one
 * level below a given level.
 */
package com.michael.cpccqj.protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ContactsDeptInfo implements Comparable<ContactsDeptInfo>{
	
	private String id;
	private String name;
	private String parentid;
	/**
	 * Depth in the tree: -1 for the root, 0 for its direct children, and one more for each step
	 * down.
	 */
	private int level;
	private int order;
	
	//是否是客户
	private boolean customer = false;
	//phone
	private String phone;

	//是否是叶子节点
	private boolean leaf = false;
	
	//叶子节点集合
	private List<ContactsDeptInfo> childs = new ArrayList<ContactsDeptInfo>();
	
	/**
	 * With empty data the root is returned with no children and leaf still false; otherwise
	 * constructTree fills it, and a root that no row points to becomes a leaf.
	 */
	public static ContactsDeptInfo getDeptTree(List<Map<String, String>> data) {
		final String TOP_PARENT_ID = "3d8b0409-7ed7-4709-a2a2-090f0604d62a";
		ContactsDeptInfo tree = new ContactsDeptInfo();
		tree.setId(TOP_PARENT_ID);
		tree.setName("root");
		tree.setLevel(-1);
		tree.setLeaf(false);
		if (data.size() > 0) {
			tree = constructTree(tree, data, -1);
		}
		return tree;
	}
	
	/**
	 * Rows supply id, username and mobile; parentid and order stay unset, so order is 0 and the
	 * list keeps the input order.
	 */
	public static List<ContactsDeptInfo> getContacts(List<Map<String, String>> data, int pLevel) {
		List<ContactsDeptInfo> deptList = new ArrayList<ContactsDeptInfo>();
		for (Map<String, String> map : data) {
			ContactsDeptInfo dept = new ContactsDeptInfo();
			dept.setId(map.get("id"));
			dept.setName(map.get("username"));
			dept.setPhone(map.get("mobile"));
			dept.setCustomer(true);
			dept.setLevel(pLevel+1);
			deptList.add(dept);
		}
		return deptList;
	}
	
	/**
	 * Scans all of data for every node, so cost grows with nodes times rows. Every row needs a
	 * parentid and a numeric order, or the call throws, and parent links must not form a cycle, or
	 * the recursion never ends.
	 */
	private static ContactsDeptInfo constructTree(ContactsDeptInfo treeNode, List<Map<String, String>> data, int level) {
		List<ContactsDeptInfo> childNodeList = new ArrayList<ContactsDeptInfo>();
		for (Map<String, String> map : data) {
			if (map.get("parentid").equalsIgnoreCase(treeNode.getId())) {
				ContactsDeptInfo child = new ContactsDeptInfo();
				child.setId(map.get("id"));
				child.setName(map.get("name"));
				child.setParentid(map.get("parentid"));
				child.setOrder(Integer.parseInt(map.get("order")));
				child.setLevel(level + 1);
				childNodeList.add(child);
			}
		}
		
		//按照order排序
		Collections.sort(childNodeList);
		treeNode.setChilds(childNodeList);
		if(childNodeList.size() == 0) {
			treeNode.setLeaf(true);
		} else{
			treeNode.setLeaf(false);
		}
		
		for(int j = 0; j < childNodeList.size(); j++) {
			ContactsDeptInfo tempItem = childNodeList.get(j);
			// level is raised only around the call, so each child passes level + 1: from the root
			// (-1) its children get 0 and its grandchildren 1.
			level++;
			constructTree(tempItem, data, level);
			level--;
		}
		return treeNode;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public List<ContactsDeptInfo> getChilds() {
		return childs;
	}
	public void setChilds(List<ContactsDeptInfo> childs) {
		this.childs = childs;
	}
	public boolean isLeaf() {
		return leaf;
	}
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isCustomer() {
		return customer;
	}

	public void setCustomer(boolean customer) {
		this.customer = customer;
	}

	@Override
	public int compareTo(ContactsDeptInfo another) {
		return this.getOrder() - another.getOrder();
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	
	
}

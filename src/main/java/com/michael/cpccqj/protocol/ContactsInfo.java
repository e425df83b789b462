/*
 * Holds one contact (id, name, phone and pinyin key), which the afinal ORM stores in table
 * ContactsInfo1 keyed by column userid. getList and getModel build instances from row maps with
 * the keys username, mobile, quanping and id, and compareTo orders contacts by sortletters.
 */
package com.michael.cpccqj.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "ContactsInfo1")
public class ContactsInfo implements Comparable<ContactsInfo>, Serializable, Cloneable {

	/**
	 * Marked Transient so the ORM does not map it to a column.
	 */
	@Transient
	private static final long serialVersionUID = 2290405559169798326L;
	
	@Id(column = "userid")
	private String id;
	
	private String name;
	private String phone;
	/**
	 * Holds the whole quanping value, not a single letter, so compareTo orders by the full key.
	 */
	private String sortletters;
	private String quanping;
	
	public static List<ContactsInfo> getList(List<Map<String, String>> data) {
		List<ContactsInfo> infoList = new ArrayList<ContactsInfo>();
		for (Map<String, String> map : data) {
			ContactsInfo info = new ContactsInfo(map.get("username"), map.get("mobile"));
			// Both keys are uppercased with the Chinese locale; a row without quanping throws
			// NullPointerException here.
			info.setSortletters(map.get("quanping").toUpperCase(Locale.CHINESE));
			info.setQuanping(map.get("quanping").toUpperCase(Locale.CHINESE));
			info.setId(map.get("id"));
			infoList.add(info);
		}
		return infoList;
	}
	
	/**
	 * Unlike getList, copies quanping as given, without uppercasing, so keys from the two builders
	 * can differ in case and sort apart.
	 */
	public static ContactsInfo getModel(Map<String, String> map) {
		ContactsInfo info = new ContactsInfo(map.get("username"), map.get("mobile"));
		info.setSortletters(map.get("quanping"));
		info.setQuanping(map.get("quanping"));
		info.setId(map.get("id"));
		return info;
	}
	
	public ContactsInfo(){}
	
	public ContactsInfo(String name, String phone) {
		super();
		this.name = name;
		this.phone = phone;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortletters() {
		return sortletters;
	}

	public void setSortletters(String sortletters) {
		this.sortletters = sortletters;
	}

	public String getQuanping() {
		return quanping;
	}

	public void setQuanping(String quanping) {
		this.quanping = quanping;
	}

	/**
	 * @ sorts before everything and # after everything; equal keys, @ or # included, are equal.
	 * All other keys compare by string order. A null sortletters throws.
	 */
	@Override
	public int compareTo(ContactsInfo arg) {
		if (this.getSortletters().equals(arg.getSortletters())) {
			return 0;
		} else if (this.getSortletters().equals("@") || arg.getSortletters().equals("#")) {
			return -1;
		} else if (this.getSortletters().equals("#") || arg.getSortletters().equals("@")) {
			return 1;
		} else {
			return this.getSortletters().compareTo(arg.getSortletters());
		}
	}
	
}

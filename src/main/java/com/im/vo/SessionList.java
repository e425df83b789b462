package com.im.vo;

import java.io.Serializable;

/**
 * A chat session, stored by afinal. fuid is the contact id, or "<group name>@conference" for a
 * group; times are in milliseconds.
 */
public class SessionList implements Serializable {
	private int id;
	private String fuid;
	private int notReadNum;
	private String lastContent;
	private long createTime;
	private long updateTime;

	public int getId() {
		return id;
	}

	public String getFuid() {
		return fuid;
	}

	public int getNotReadNum() {
		return notReadNum;
	}

	public String getLastContent() {
		return lastContent;
	}

	public long getUpdateTime() {
		return updateTime;
	}
}

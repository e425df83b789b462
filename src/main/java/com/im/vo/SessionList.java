/*
 * Row type for the per-chat summary. SnsService.store creates or updates one row per fuid with the
 * last text, the times and the unread count, and ChatMessageActivity zeroes the count when the
 * chat is shown. The class is Serializable so the whole row can travel in a broadcast intent.
 */
package com.im.vo;

import net.tsz.afinal.FinalDb;

import java.io.Serializable;

/**
 * A chat session, stored by afinal. fuid is the contact id, or "<group name>@conference" for a
 * group; times are in milliseconds.
 */
public class SessionList implements Serializable {
	/**
	 * store treats 0 as a row not yet saved and uses it to choose between save and update.
	 */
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

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public void setNotReadNum(int notReadNum) {
		this.notReadNum = notReadNum;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/** The row of the chat fuid, or null. */
	public static SessionList find(FinalDb db, String fuid) {
		// Loads every session row and scans for the fuid, so the cost grows with the number of
		// chats; if fuids repeat, the first match wins.
		for (SessionList session : db.findAll(SessionList.class)) {
			if (fuid.equals(session.getFuid())) {
				return session;
			}
		}
		return null;
	}
}

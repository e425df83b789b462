/*
 * Pairs a session row with its contact for the session list. Equality and the hash both use the
 * session's fuid, so two items for the same chat count as one in sets and list lookups, whatever
 * their contacts or times.
 */
package com.im.vo;

import com.michael.cpccqj.protocol.ContactsInfo;

/**
 * A chat session with its contact. Two of them are equal when their sessions have the same fuid.
 */
public class SessionVo {
	private ContactsInfo customerVo;
	private SessionList sessionList;

	public ContactsInfo getCustomerVo() {
		return customerVo;
	}

	public void setCustomerVo(ContactsInfo customerVo) {
		this.customerVo = customerVo;
	}

	public SessionList getSessionList() {
		return sessionList;
	}

	public void setSessionList(SessionList sessionList) {
		this.sessionList = sessionList;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SessionVo)) {
			return false;
		}
		// Both sides need a session that has a fuid; the contact is not compared.
		return sessionList.getFuid().equals(((SessionVo) o).getSessionList().getFuid());
	}

	@Override
	public int hashCode() {
		return sessionList.getFuid().hashCode();
	}
}

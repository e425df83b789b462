/*
 * Holds a studio member. GZSModel uses only userid from it, for the message list and for new
 * messages, while name and photo are carried along.
 */
package com.michael.cpccqj.protocol;

import java.io.Serializable;

/**
 * A member whose studio pages are shown; passed between screens as an extra.
 */
public class GZSPersonInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String name;
	private String photo;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}

/*
 * A plain data holder for the logged-in user, with one derived check, IsWeiyuan. The request
 * models send the value of getId as the userId of their calls.
 */
package com.michael.cpccqj.protocol;

/**
 * The logged-in user. The password is kept in plain text; callers hash it before sending.
 */
public class UserInfo {

	private String keyid;
	private String id;
	private String loginname;
	private String username;
	private String password;
	private String mobile;
	private String profile;
	/**
	 * Only IsWeiyuan interprets this field, and any value other than "1", including null, counts
	 * as not a member.
	 */
	private String deptcategory;
	private String cppccunitorg;
	private String orgid;
	private String loginId;
	private String cppccTitle;

	/**
	 * True for a committee member (deptcategory "1").
	 */
	public boolean IsWeiyuan() {
		// Calling equals on the literal keeps a null deptcategory from throwing; it simply yields
		// false.
		return "1".equals(deptcategory);
	}

	public String getKeyid() {
		return keyid;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getDeptcategory() {
		return deptcategory;
	}

	public void setDeptcategory(String deptcategory) {
		this.deptcategory = deptcategory;
	}

	public String getCppccunitorg() {
		return cppccunitorg;
	}

	public void setCppccunitorg(String cppccunitorg) {
		this.cppccunitorg = cppccunitorg;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getCppccTitle() {
		return cppccTitle;
	}

	public void setCppccTitle(String cppccTitle) {
		this.cppccTitle = cppccTitle;
	}
}

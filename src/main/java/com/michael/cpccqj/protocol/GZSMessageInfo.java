/*
 * A plain data holder for one message and its reply, with a getter and setter per field and no
 * logic. Unlike GZSNewsInfo and GZSPersonInfo it is not Serializable, so it cannot travel as a
 * Serializable extra. GZSModel.addMessage reads only name, content and contact from it, and takes
 * the recipient from a GZSPersonInfo rather than from userid here.
 */
package com.michael.cpccqj.protocol;

/**
 * A message left for a member, with the member's answer.
 */
public class GZSMessageInfo {

	private String content;
	private String id;
	private String _rowno;
	private String submittime;
	private String name;
	private String userid;
	private String active;
	private String modelid;
	private String contact;
	/**
	 * The three answer fields start null and change only through their own setters, independent of
	 * the message fields.
	 */
	private String answertime;
	private String answername;
	private String answercontent;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String get_rowno() {
		return _rowno;
	}

	public void set_rowno(String _rowno) {
		this._rowno = _rowno;
	}

	public String getSubmittime() {
		return submittime;
	}

	public void setSubmittime(String submittime) {
		this.submittime = submittime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getAnswertime() {
		return answertime;
	}

	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}

	public String getAnswername() {
		return answername;
	}

	public void setAnswername(String answername) {
		this.answername = answername;
	}

	public String getAnswercontent() {
		return answercontent;
	}

	public void setAnswercontent(String answercontent) {
		this.answercontent = answercontent;
	}
}

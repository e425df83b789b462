/*
 * Holds one news item. GZSModel.getPersonModuleNewsDetail sends its contentid, modelid and
 * modeltype, while createtime and title are only carried along. Being Serializable, it can travel
 * in an Intent as a Serializable extra.
 */
package com.michael.cpccqj.protocol;

import java.io.Serializable;

/**
 * One news item of a member's studio module; passed to the detail screen as an extra.
 */
public class GZSNewsInfo implements Serializable {

	/**
	 * Fixed at 1, so changing the fields does not change the version id checked when a copy is
	 * deserialized.
	 */
	private static final long serialVersionUID = 1L;

	private String contentid;
	private String modelid;
	private String modeltype;
	private String createtime;
	private String title;

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getModeltype() {
		return modeltype;
	}

	public void setModeltype(String modeltype) {
		this.modeltype = modeltype;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

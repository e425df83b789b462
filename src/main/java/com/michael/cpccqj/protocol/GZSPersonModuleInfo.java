/*
 * Serializable record of one module entry with the string fields id, modeltype, appdesc, appimg
 * and name, set and read through plain accessors; no field is checked or defaulted, so unset
 * fields stay null.
 */
package com.michael.cpccqj.protocol;

import java.io.Serializable;

public class GZSPersonModuleInfo implements Serializable {

	private String id;
	private String modeltype;
	private String appdesc;
	private String appimg;
	private String name;
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getModeltype() {
		return modeltype;
	}
	public void setModeltype(String modeltype) {
		this.modeltype = modeltype;
	}
	public String getAppdesc() {
		return appdesc;
	}
	public void setAppdesc(String appdesc) {
		this.appdesc = appdesc;
	}
	public String getAppimg() {
		return appimg;
	}
	public void setAppimg(String appimg) {
		this.appimg = appimg;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}

/*
 * Holds the settings for one SOAP call: the WSDL address, target namespace, method name, a
 * property, a map of document parameters, and the jkid, jkxlh and searchType values. It also
 * carries yhbz, dwmc, dwjgdm, yhxm and zdbs, which have plain getters and setters. getDefault
 * fills the call settings from a hyphenated request code. Callers can then adjust the fields
 * through the chained setters.
 */
package com.michael.soap;

import java.util.Map;

public class SoapParameter {
	
	private String wsdl;
	private String targetNameSpace;
	private String mProperty;
	/**
	 * Must set method name
	 */
	private String method;
	
	/**
	 * The setter stores the caller's map reference, so later changes the caller makes to that map
	 * show up here.
	 */
	private Map<String, Object> docParaMap; 
	
	private String jkid;
	private String jkxlh;
	private String searchType;
	

	private String yhbz;
	
	private String dwmc;

	private String dwjgdm;

	private String yhxm;

	private String zdbs;
	
	/**
	 * requestCode must contain a "-". For "abc-2", jkid is "abc" and searchType is "2". Without a "-",
	 * parts[1] throws ArrayIndexOutOfBoundsException, and any text after a second "-" is dropped.
	 */
	public static SoapParameter getDefault(String requestCode, String xlh,
			String wsdl) {

		// "接口id-查询类型"
		String[] parts = requestCode.split("-");

		SoapParameter parameter = new SoapParameter();
		parameter.setWSDL(wsdl);
		// Every default parameter gets this fixed namespace and the method "outService"; callers
		// can override either afterwards with the chained setters.
		parameter.setTargetNameSpace("http://server.xfire.service.oserver.cdt.com");
		parameter.setMethod("outService");
		parameter.setJkxlh(xlh);
		// For "abc-2-x", split gives ["abc","2","x"], so jkid is "abc", searchType is "2" and "x"
		// is ignored.
		parameter.setJkid(parts[0]);
		parameter.setSearchType(parts[1]);
		return parameter;
	}

	public String getYhbz() {
		return yhbz;
	}

	/**
	 * This setter and the other four for the user and unit fields return void, so they cannot be
	 * chained like the call-setting setters below.
	 */
	public void setYhbz(String yhbz) {
		this.yhbz = yhbz;
	}

	public String getDwmc() {
		return dwmc;
	}

	public void setDwmc(String dwmc) {
		this.dwmc = dwmc;
	}

	public String getDwjgdm() {
		return dwjgdm;
	}

	public void setDwjgdm(String dwjgdm) {
		this.dwjgdm = dwjgdm;
	}

	public String getYhxm() {
		return yhxm;
	}

	public void setYhxm(String yhxm) {
		this.yhxm = yhxm;
	}

	public String getZdbs() {
		return zdbs;
	}

	public void setZdbs(String zdbs) {
		this.zdbs = zdbs;
	}

	public String getTargetNameSpace() {
		return targetNameSpace;
	}
	/**
	 * Returns this so calls can chain, as in setWSDL(w).setMethod(m).setJkid(id).
	 */
	public SoapParameter setTargetNameSpace(String targetNameSpace) {
		this.targetNameSpace = targetNameSpace;
		return this;
	}
	public String getProperty() {
		return mProperty;
	}
	public SoapParameter setProperty(String property) {
		this.mProperty = property;
		return this;
	}
	public String getWSDL() {
		return wsdl;
	}
	public SoapParameter setWSDL(String wsdl) {
		this.wsdl = wsdl;
		return this;
	}
	public String getMethod() {
		return method;
	}
	public SoapParameter setMethod(String method) {
		this.method = method;
		return this;
	}
	public Map<String, Object> getDocParaMap() {
		return docParaMap;
	}
	public SoapParameter setDocParaMap(Map<String, Object> docParaMap) {
		this.docParaMap = docParaMap;
		return this;
	}
	public String getJkid() {
		return jkid;
	}
	public SoapParameter setJkid(String jkid) {
		this.jkid = jkid;
		return this;
	}
	public String getJkxlh() {
		return jkxlh;
	}
	public SoapParameter setJkxlh(String jkxlh) {
		this.jkxlh = jkxlh;
		return this;
	}
	public String getSearchType() {
		return searchType;
	}
	public SoapParameter setSearchType(String searchType) {
		this.searchType = searchType;
		return this;
	}

}

/*
 * Plain data holder for a template record with eight String fields, each initialised to the empty
 * string rather than null. Each field has a getter and setter that read or replace it directly
 * with no checks, so a setter can still store null. The class extends BasePojo and declares a
 * fixed serialVersionUID.
 */
package com.brabelor.para.bi.templatedi.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class Templatedi extends BasePojo{

	/**
	 * 模板编码
	 */
	private String c_TEMP_CODE = "";
	/**
	 * 模板名称
	 */
	private String c_TEMP_NAME = "";
	/**
	 * 模板版本号
	 */
	private String c_TEMP_VERSION = "";
	/**
	 * 模板格式
	 */
	private String c_DV_TEMP_TYPE = "";
	/**
	 * 模板格式
	 */
	private String c_TEMP_SUFFIX = "";
	/**
	 * 密级
	 */
	private String c_TEMP_SECURITY = "";
	/**
	 * 模板描述
	 */
	private String c_DESC = "";
	/**
	 * 模板内容
	 */
	private String c_TEMP_CONTENT = "";
	
	
	
	public String getC_TEMP_CODE() {
		return c_TEMP_CODE;
	}
	public void setC_TEMP_CODE(String c_TEMP_CODE) {
		this.c_TEMP_CODE = c_TEMP_CODE;
	}
	public String getC_TEMP_NAME() {
		return c_TEMP_NAME;
	}
	public void setC_TEMP_NAME(String c_TEMP_NAME) {
		this.c_TEMP_NAME = c_TEMP_NAME;
	}
	public String getC_TEMP_VERSION() {
		return c_TEMP_VERSION;
	}
	public void setC_TEMP_VERSION(String c_TEMP_VERSION) {
		this.c_TEMP_VERSION = c_TEMP_VERSION;
	}
	public String getC_DV_TEMP_TYPE() {
		return c_DV_TEMP_TYPE;
	}
	public void setC_DV_TEMP_TYPE(String c_DV_TEMP_TYPE) {
		this.c_DV_TEMP_TYPE = c_DV_TEMP_TYPE;
	}
	public String getC_TEMP_SUFFIX() {
		return c_TEMP_SUFFIX;
	}
	public void setC_TEMP_SUFFIX(String c_TEMP_SUFFIX) {
		this.c_TEMP_SUFFIX = c_TEMP_SUFFIX;
	}
	public String getC_TEMP_SECURITY() {
		return c_TEMP_SECURITY;
	}
	public void setC_TEMP_SECURITY(String c_TEMP_SECURITY) {
		this.c_TEMP_SECURITY = c_TEMP_SECURITY;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	public String getC_TEMP_CONTENT() {
		return c_TEMP_CONTENT;
	}
	public void setC_TEMP_CONTENT(String c_TEMP_CONTENT) {
		this.c_TEMP_CONTENT = c_TEMP_CONTENT;
	}

	
	/**
	 * Java serialization compares this number when reading an object back, and a mismatch makes
	 * deserialization fail, so change it only when stored instances no longer need to load.
	 */
	private static final long serialVersionUID = 8345577429646829917L;

}

/*
 * Holds one report group record as five string properties on top of the auditable base type, each
 * read and written through a plain getter and setter with no checks or defaults, so every property
 * stays null until set.
 */
package com.brabelor.reportdesign.group.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class ReportGroup extends AuditableParamPojo {

	/**
     * <p>用于在序列化操作中的版本控制。</p>
     */
    private static final long serialVersionUID = 1;
    
	private String C_GROUP_CODE;
	
	private String C_GROUP_NAME;
	
	private String C_GROUP_CODE_P;
	
	private String C_DESC;
	
	/**
	 * Unlike the other fields this name starts with a lower-case c, yet its accessors still use
	 * the upper-case C_GROUP_TYPE form.
	 */
	private String c_GROUP_TYPE;

	public String getC_GROUP_CODE() {
		return C_GROUP_CODE;
	}

	public void setC_GROUP_CODE(String c_GROUP_CODE) {
		C_GROUP_CODE = c_GROUP_CODE;
	}

	public String getC_GROUP_NAME() {
		return C_GROUP_NAME;
	}

	public void setC_GROUP_NAME(String c_GROUP_NAME) {
		C_GROUP_NAME = c_GROUP_NAME;
	}

	public String getC_GROUP_CODE_P() {
		return C_GROUP_CODE_P;
	}

	public void setC_GROUP_CODE_P(String c_GROUP_CODE_P) {
		C_GROUP_CODE_P = c_GROUP_CODE_P;
	}

	public String getC_DESC() {
		return C_DESC;
	}

	public void setC_DESC(String c_DESC) {
		C_DESC = c_DESC;
	}

	public String getC_GROUP_TYPE() {
		return c_GROUP_TYPE;
	}

	public void setC_GROUP_TYPE(String c_GROUP_TYPE) {
		// The parameter has exactly the same name as the field, so this is required here, whereas
		// the other setters differ in case and assign directly.
		this.c_GROUP_TYPE = c_GROUP_TYPE;
	}

}

/*
 * Holds one product group row: code, name and description, beside the audit fields inherited from
 * AuditableParamPojo. Each field starts as an empty string, so an unset field reads as "" rather
 * than null.
 */
package com.brabelor.para.pg.portgroup.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 产品群组
 */
public class PortGroup extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_GROUP_CODE = "";
	private String c_GROUP_NAME = "";
	private String c_DESC = "";

	public String getC_GROUP_CODE() {
		return c_GROUP_CODE;
	}

	public void setC_GROUP_CODE(String c_GROUP_CODE) {
		this.c_GROUP_CODE = c_GROUP_CODE;
	}

	public String getC_GROUP_NAME() {
		return c_GROUP_NAME;
	}

	public void setC_GROUP_NAME(String c_GROUP_NAME) {
		this.c_GROUP_NAME = c_GROUP_NAME;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
}

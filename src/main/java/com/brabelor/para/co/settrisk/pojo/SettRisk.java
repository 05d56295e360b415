/*
 * A parameter record extending AuditableParamPojo with a single c_PORT_CODE property, which starts
 * as an empty string rather than null.
 */
package com.brabelor.para.co.settrisk.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * SettRisk
 */
public class SettRisk extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
}

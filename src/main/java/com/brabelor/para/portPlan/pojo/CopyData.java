/*
 * Carries one data code, empty by default rather than null, beside the audit fields inherited from
 * AuditableParamPojo.
 */
package com.brabelor.para.portPlan.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * CopyData
 */
public class CopyData extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_DATA_CODE = "";

	public String getC_DATA_CODE() {
		return c_DATA_CODE;
	}

	public void setC_DATA_CODE(String c_DATA_CODE) {
		this.c_DATA_CODE = c_DATA_CODE;
	}
}

/*
 * Parameter record for a base-info type, holding its code, its name and a third code field
 * c_BASEINFOTYPE_CODE_P, with audit fields inherited from AuditableParamPojo.
 */
package com.brabelor.para.bi.baseInfoType.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class BaseInfoTypeA extends AuditableParamPojo {
	private static final long serialVersionUID = 1L;
	/**
	 * All three fields start non-null, so each getter returns a string even if its setter was
	 * never called.
	 */
	private String c_BASEINFOTYPE_CODE = "";
	private String c_BASEINFOTYPE_NAME = "";
	private String c_BASEINFOTYPE_CODE_P = "";

	public String getC_BASEINFOTYPE_CODE() {
		return c_BASEINFOTYPE_CODE;
	}

	public void setC_BASEINFOTYPE_CODE(String c_BASEINFOTYPE_CODE) {
		this.c_BASEINFOTYPE_CODE = c_BASEINFOTYPE_CODE;
	}

	public String getC_BASEINFOTYPE_NAME() {
		return c_BASEINFOTYPE_NAME;
	}

	public void setC_BASEINFOTYPE_NAME(String c_BASEINFOTYPE_NAME) {
		this.c_BASEINFOTYPE_NAME = c_BASEINFOTYPE_NAME;
	}

	public String getC_BASEINFOTYPE_CODE_P() {
		return c_BASEINFOTYPE_CODE_P;
	}

	public void setC_BASEINFOTYPE_CODE_P(String c_BASEINFOTYPE_CODE_P) {
		this.c_BASEINFOTYPE_CODE_P = c_BASEINFOTYPE_CODE_P;
	}
}

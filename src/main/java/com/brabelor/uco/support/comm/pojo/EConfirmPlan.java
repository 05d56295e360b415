/*
 * Holds a plan's code, name, check status and user code as four text fields, each defaulting to ""
 * and exposed through a plain getter and setter with no validation.
 */
package com.brabelor.uco.support.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 日终确认方案。
 */
public class EConfirmPlan extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_PLAN_CODE = "";

	private String c_PLAN_NAME = "";

	/**
	 * No allowed values are enforced, so the setter accepts any string, null included.
	 */
	private String c_CHECK_STATUS = "";

	private String c_USER_CODE = "";

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getC_PLAN_NAME() {
		return c_PLAN_NAME;
	}

	public void setC_PLAN_NAME(String c_PLAN_NAME) {
		this.c_PLAN_NAME = c_PLAN_NAME;
	}

	public String getC_CHECK_STATUS() {
		return c_CHECK_STATUS;
	}

	public void setC_CHECK_STATUS(String c_CHECK_STATUS) {
		this.c_CHECK_STATUS = c_CHECK_STATUS;
	}

	public String getC_USER_CODE() {
		return c_USER_CODE;
	}

	public void setC_USER_CODE(String c_USER_CODE) {
		this.c_USER_CODE = c_USER_CODE;
	}
}

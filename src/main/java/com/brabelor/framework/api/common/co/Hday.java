/*
 * Holds one holiday of a holiday group: the group code and the day as a yyyy-MM-dd string, whose
 * text order matches date order.
 */
package com.brabelor.framework.api.common.co;

/**
 * 节假日群中的一天。
 */
public class Hday extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 节假日群代码 */
	private String c_HDAY_CODE = "";
	/** 节假日 yyyy-MM-dd */
	private String d_HDAY = "";

	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String c_HDAY_CODE) {
		this.c_HDAY_CODE = c_HDAY_CODE;
	}

	public String getD_HDAY() {
		return d_HDAY;
	}

	public void setD_HDAY(String d_HDAY) {
		this.d_HDAY = d_HDAY;
	}
}

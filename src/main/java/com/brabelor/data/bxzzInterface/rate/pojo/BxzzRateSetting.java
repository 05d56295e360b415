/*
 * Bean for one rate-setting row, carrying port code, interface code, rate type and dates as
 * strings. Every field starts as an empty string, so getters return empty rather than null unless
 * a caller sets null. D_RATE is the input date; the DAO's insert overwrites D_RATE_BEGIN,
 * D_RATE_END and C_YEAR_MONTH from it, so values set on those three before insert are lost.
 */
package com.brabelor.data.bxzzInterface.rate.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class BxzzRateSetting extends AuditableParamPojo{
	private static final long serialVersionUID = 1L;
	private String c_PORT_CODE = "";
	private String c_INTERFACE_CODE = "";
	private String d_RATE_BEGIN = "";
	private String d_RATE_END = "";	
	/**
	 * This must be a date string YssFun.toDate can parse, or the DAO insert fails and rolls back
	 * the whole batch.
	 */
	private String d_RATE = "";
	private String c_RATE_TYPE = "";
	private String c_YEAR_MONTH = "";
	
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_INTERFACE_CODE() {
		return c_INTERFACE_CODE;
	}
	public void setC_INTERFACE_CODE(String c_INTERFACE_CODE) {
		this.c_INTERFACE_CODE = c_INTERFACE_CODE;
	}
	public String getD_RATE_BEGIN() {
		return d_RATE_BEGIN;
	}
	public void setD_RATE_BEGIN(String d_RATE_BEGIN) {
		this.d_RATE_BEGIN = d_RATE_BEGIN;
	}
	public String getD_RATE_END() {
		return d_RATE_END;
	}
	public void setD_RATE_END(String d_RATE_END) {
		this.d_RATE_END = d_RATE_END;
	}
	public String getD_RATE() {
		return d_RATE;
	}
	public void setD_RATE(String d_RATE) {
		this.d_RATE = d_RATE;
	}
	public String getC_RATE_TYPE() {
		return c_RATE_TYPE;
	}
	public void setC_RATE_TYPE(String c_RATE_TYPE) {
		this.c_RATE_TYPE = c_RATE_TYPE;
	}
	public String getC_YEAR_MONTH() {
		return c_YEAR_MONTH;
	}
	public void setC_YEAR_MONTH(String c_YEAR_MONTH) {
		this.c_YEAR_MONTH = c_YEAR_MONTH;
	}
	
	
}

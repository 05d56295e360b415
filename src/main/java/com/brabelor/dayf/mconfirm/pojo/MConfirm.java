/*
 * Holds four string fields named after the columns in the column-name enum. Each starts as the
 * empty string, so a field that was never set reads as empty rather than null.
 */
package com.brabelor.dayf.mconfirm.pojo;

import com.brabelor.framework.api.common.co.ParamPojo;

public class MConfirm extends ParamPojo {
	private String c_PORT_CODE = "";
	private String c_BIZ_DATE_YEAR = "";
	private String c_BIZ_DATE_MONTH = "";
	private String c_EXECUTE = "";

	private static final long serialVersionUID = 11L;
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Static accessor that returns the serialization constant 11.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getC_EXECUTE() {
		return c_EXECUTE;
	}

	public void setC_EXECUTE(String c_EXECUTE) {
		this.c_EXECUTE = c_EXECUTE;
	}


	public String getC_BIZ_DATE_YEAR() {
		return c_BIZ_DATE_YEAR;
	}

	public void setC_BIZ_DATE_YEAR(String c_BIZ_DATE_YEAR) {
		this.c_BIZ_DATE_YEAR = c_BIZ_DATE_YEAR;
	}

	public String getC_BIZ_DATE_MONTH() {
		return c_BIZ_DATE_MONTH;
	}

	public void setC_BIZ_DATE_MONTH(String c_BIZ_DATE_MONTH) {
		this.c_BIZ_DATE_MONTH = c_BIZ_DATE_MONTH;
	}
}

/*
 * Parameter record holding a base-info type code with a security code, a market code and a record
 * code, plus a begin and end date, on top of the audit fields inherited from AuditableParamPojo.
 * Each field is read and written only through its plain getter and setter.
 */
package com.brabelor.para.bi.baseInfoType.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

public class BaseInfoType extends AuditableParamPojo {
	private static final long serialVersionUID = 1L;
	/**
	 * The four code fields start as non-null strings, while the two dates below start as null, so
	 * only the dates need a null check before use.
	 */
	private String c_BASEINFOTYPE_CODE = "";
	private String c_SEC_CODE = "";
	private String c_MKT_CODE = "";
	private String c_RECORD_CODE = "";
	private Date d_BEGIN;
	private Date d_END;

	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public Date getD_END() {
		return d_END;
	}

	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_BASEINFOTYPE_CODE() {
		return c_BASEINFOTYPE_CODE;
	}

	public void setC_BASEINFOTYPE_CODE(String c_BASEINFOTYPE_CODE) {
		this.c_BASEINFOTYPE_CODE = c_BASEINFOTYPE_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_RECORD_CODE() {
		return c_RECORD_CODE;
	}

	public void setC_RECORD_CODE(String c_RECORD_CODE) {
		this.c_RECORD_CODE = c_RECORD_CODE;
	}
}

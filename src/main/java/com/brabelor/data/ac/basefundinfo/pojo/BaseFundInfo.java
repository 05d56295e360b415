/*
 * Holds one fund's basic-information row as strings, extending AuditableParamPojo. Each field
 * defaults to an empty string, so unset values read as "" rather than null. The accessors are
 * plain get and set pairs with no conversion or validation.
 */
package com.brabelor.data.ac.basefundinfo.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 基金基本信息（T_P_AB_PUBINFO）.
 */
public class BaseFundInfo extends AuditableParamPojo {

	/**
	 * Fixed at 1L, so field changes do not by themselves alter the serialized version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as its own string field alongside whatever AuditableParamPojo inherits. This class does
	 * not link the two.
	 */
	private String c_CHECK_STATE = "";
	private String c_DC_CODE = "";
	private String c_FUND_BUILDTYPE = "";
	private String c_FUND_CODE = "";
	private String c_FUND_ID = "";
	private String c_FUND_NAME = "";
	private String c_FUND_NAME_ST = "";
	private String c_PLAN_CODE = "";
	/**
	 * The begin and end dates are kept as text. This class does no parsing and does not check that
	 * begin precedes end.
	 */
	private String d_FUND_BEGIN = "";
	private String d_FUND_END = "";

	public String getC_CHECK_STATE() {
		return c_CHECK_STATE;
	}

	public void setC_CHECK_STATE(String c_CHECK_STATE) {
		this.c_CHECK_STATE = c_CHECK_STATE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_FUND_BUILDTYPE() {
		return c_FUND_BUILDTYPE;
	}

	public void setC_FUND_BUILDTYPE(String c_FUND_BUILDTYPE) {
		this.c_FUND_BUILDTYPE = c_FUND_BUILDTYPE;
	}

	public String getC_FUND_CODE() {
		return c_FUND_CODE;
	}

	public void setC_FUND_CODE(String c_FUND_CODE) {
		this.c_FUND_CODE = c_FUND_CODE;
	}

	public String getC_FUND_ID() {
		return c_FUND_ID;
	}

	public void setC_FUND_ID(String c_FUND_ID) {
		this.c_FUND_ID = c_FUND_ID;
	}

	public String getC_FUND_NAME() {
		return c_FUND_NAME;
	}

	public void setC_FUND_NAME(String c_FUND_NAME) {
		this.c_FUND_NAME = c_FUND_NAME;
	}

	public String getC_FUND_NAME_ST() {
		return c_FUND_NAME_ST;
	}

	public void setC_FUND_NAME_ST(String c_FUND_NAME_ST) {
		this.c_FUND_NAME_ST = c_FUND_NAME_ST;
	}

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getD_FUND_BEGIN() {
		return d_FUND_BEGIN;
	}

	public void setD_FUND_BEGIN(String d_FUND_BEGIN) {
		this.d_FUND_BEGIN = d_FUND_BEGIN;
	}

	public String getD_FUND_END() {
		return d_FUND_END;
	}

	public void setD_FUND_END(String d_FUND_END) {
		this.d_FUND_END = d_FUND_END;
	}

}

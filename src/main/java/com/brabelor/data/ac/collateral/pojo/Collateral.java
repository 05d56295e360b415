/*
 * A bean of six text fields, each defaulting to "" so that an unset value reads as empty rather
 * than null, with getters and setters that store and return values unchanged and validate nothing.
 */
package com.brabelor.data.ac.collateral.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 抵质押券（T_D_AC_TRADE_ZYW）of a trade (C_IDEN_RELA).
 */
public class Collateral extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_IDEN_RELA = "";
	private String c_SEC_CODE = "";
	private String c_SEC_CODE_TAG = "";
	/**
	 * The amount is kept as a String, so any arithmetic on it needs parsing by the caller, and an
	 * amount that was never set reads as "" rather than zero.
	 */
	private String n_TD_AMOUNT = "";
	private String c_SEC_NAME = "";
	private String c_TD_TYPE = "";

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_CODE_TAG() {
		return c_SEC_CODE_TAG;
	}

	public void setC_SEC_CODE_TAG(String c_SEC_CODE_TAG) {
		this.c_SEC_CODE_TAG = c_SEC_CODE_TAG;
	}

	public String getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(String n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public String getC_SEC_NAME() {
		return c_SEC_NAME;
	}

	public void setC_SEC_NAME(String c_SEC_NAME) {
		this.c_SEC_NAME = c_SEC_NAME;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

}

/*
 * Plain bean of six codes and four decimal figures with a getter and setter each; text fields
 * start as "" and decimal fields at BigDecimal.ZERO, so no getter returns null until a setter is
 * handed null.
 */
package com.brabelor.data.ac.syhhbd.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

/**
 * 收益互换标的.
 */
public class SyhhBd extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * The code fields are strings defaulting to ""; their setters store whatever they get, null
	 * included, with no trimming or check.
	 */
	private String c_DV_BD_TYPE = "";
	private String c_DV_BD_WAYS = "";
	private String c_MKT_CODE = "";
	private String c_SEC_CODE = "";
	private String c_SEC_CODE_TAG = "";
	private String c_TD_NO = "";
	/**
	 * The rate, ratio and amount fields use BigDecimal so values keep their exact decimal digits;
	 * the BigDecimal.ZERO default is immutable, so it cannot be altered through a getter.
	 */
	private BigDecimal n_INTEREST_RATE = BigDecimal.ZERO;
	private BigDecimal n_LOWER_LIMIT_RATIO = BigDecimal.ZERO;
	private BigDecimal n_TD_AMOUNT = BigDecimal.ZERO;
	private BigDecimal n_UPPER_LIMIT_RATIO = BigDecimal.ZERO;

	public String getC_DV_BD_TYPE() {
		return c_DV_BD_TYPE;
	}

	public void setC_DV_BD_TYPE(String c_DV_BD_TYPE) {
		this.c_DV_BD_TYPE = c_DV_BD_TYPE;
	}

	public String getC_DV_BD_WAYS() {
		return c_DV_BD_WAYS;
	}

	public void setC_DV_BD_WAYS(String c_DV_BD_WAYS) {
		this.c_DV_BD_WAYS = c_DV_BD_WAYS;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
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

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}

	public BigDecimal getN_INTEREST_RATE() {
		return n_INTEREST_RATE;
	}

	/**
	 * Stores the value as given; passing null replaces the zero default, and any caller then
	 * invoking BigDecimal methods on the getter result gets a NullPointerException.
	 */
	public void setN_INTEREST_RATE(BigDecimal n_INTEREST_RATE) {
		this.n_INTEREST_RATE = n_INTEREST_RATE;
	}

	public BigDecimal getN_LOWER_LIMIT_RATIO() {
		return n_LOWER_LIMIT_RATIO;
	}

	public void setN_LOWER_LIMIT_RATIO(BigDecimal n_LOWER_LIMIT_RATIO) {
		this.n_LOWER_LIMIT_RATIO = n_LOWER_LIMIT_RATIO;
	}

	public BigDecimal getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(BigDecimal n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public BigDecimal getN_UPPER_LIMIT_RATIO() {
		return n_UPPER_LIMIT_RATIO;
	}

	public void setN_UPPER_LIMIT_RATIO(BigDecimal n_UPPER_LIMIT_RATIO) {
		this.n_UPPER_LIMIT_RATIO = n_UPPER_LIMIT_RATIO;
	}

}

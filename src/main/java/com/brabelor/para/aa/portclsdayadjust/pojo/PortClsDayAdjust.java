/*
 * Holds eleven parameter values on top of the audit fields inherited from AuditableParamPojo: nine
 * string codes and two short numbers. Each field has a plain getter and setter that does no
 * checking or conversion.
 */
package com.brabelor.para.aa.portclsdayadjust.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * PortClsDayAdjust
 */
public class PortClsDayAdjust extends AuditableParamPojo {

	/**
	 * A fixed serial version keeps older serialized instances readable. A field added later is
	 * left at its Java default (null or 0) when such a stream is read, not at the initializer
	 * below.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * String fields start as empty strings, so a fresh instance never returns null from its
	 * getters, though a setter will store a null it is given.
	 */
	private String c_PORT_CODE = "";
	private String c_PORT_CLS_CODE = "";
	private String c_DV_DATE_TYPE = "";
	private String c_YEAR_SET = "";
	/**
	 * Primitive short, defaulting to 0 with a range of -32768 to 32767; an int value, such as a
	 * year from Calendar.get, needs a cast before setN_YEAR.
	 */
	private short n_YEAR;
	private String c_RQ_PL = "";
	private String c_RQ_PL_SUB = "";
	private String c_RQ_PL_EXTEND = "";
	/**
	 * Same primitive rules as n_YEAR: it can never be null, so 0 stands both for an unset value
	 * and for a real zero.
	 */
	private short n_OFF_LIST;
	private String c_HDAY_DEAL = "";
	private String c_HDAY_GROUP = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_DV_DATE_TYPE() {
		return c_DV_DATE_TYPE;
	}

	public void setC_DV_DATE_TYPE(String c_DV_DATE_TYPE) {
		this.c_DV_DATE_TYPE = c_DV_DATE_TYPE;
	}

	public String getC_YEAR_SET() {
		return c_YEAR_SET;
	}

	public void setC_YEAR_SET(String c_YEAR_SET) {
		this.c_YEAR_SET = c_YEAR_SET;
	}

	public short getN_YEAR() {
		return n_YEAR;
	}

	public void setN_YEAR(short n_YEAR) {
		this.n_YEAR = n_YEAR;
	}

	public String getC_RQ_PL() {
		return c_RQ_PL;
	}

	public void setC_RQ_PL(String c_RQ_PL) {
		this.c_RQ_PL = c_RQ_PL;
	}

	public String getC_RQ_PL_SUB() {
		return c_RQ_PL_SUB;
	}

	public void setC_RQ_PL_SUB(String c_RQ_PL_SUB) {
		this.c_RQ_PL_SUB = c_RQ_PL_SUB;
	}

	public String getC_RQ_PL_EXTEND() {
		return c_RQ_PL_EXTEND;
	}

	public void setC_RQ_PL_EXTEND(String c_RQ_PL_EXTEND) {
		this.c_RQ_PL_EXTEND = c_RQ_PL_EXTEND;
	}

	public short getN_OFF_LIST() {
		return n_OFF_LIST;
	}

	public void setN_OFF_LIST(short n_OFF_LIST) {
		this.n_OFF_LIST = n_OFF_LIST;
	}

	public String getC_HDAY_DEAL() {
		return c_HDAY_DEAL;
	}

	public void setC_HDAY_DEAL(String c_HDAY_DEAL) {
		this.c_HDAY_DEAL = c_HDAY_DEAL;
	}

	public String getC_HDAY_GROUP() {
		return c_HDAY_GROUP;
	}

	public void setC_HDAY_GROUP(String c_HDAY_GROUP) {
		this.c_HDAY_GROUP = c_HDAY_GROUP;
	}
}

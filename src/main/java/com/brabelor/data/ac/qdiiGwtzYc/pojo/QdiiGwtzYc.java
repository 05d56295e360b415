/*
 * Holds one QDII overseas-investment balance row: a portfolio code, c_CA_NAME, c_DC_CODE, a trade
 * date and six figures, each a String that defaults to empty. The accessors store and return
 * values unchanged.
 */
package com.brabelor.data.ac.qdiiGwtzYc.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * QDII 境外投资余额.
 */
public class QdiiGwtzYc extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_CA_NAME = "";
	private String c_DC_CODE = "";
	private String c_PORT_CODE = "";
	/**
	 * As in QdiiGntzYc, the date is an unparsed String whose format the caller decides.
	 */
	private String d_TRADE = "";
	/**
	 * The figures are Strings, so comparing or summing them needs parsing by the caller, and ""
	 * marks a value that was never set.
	 */
	private String n_HHDCK = "";
	private String n_HHDJK = "";
	private String n_JYDCK = "";
	private String n_JYDJK = "";
	private String n_YCS = "";
	private String n_ZMJE = "";

	public String getC_CA_NAME() {
		return c_CA_NAME;
	}

	public void setC_CA_NAME(String c_CA_NAME) {
		this.c_CA_NAME = c_CA_NAME;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getN_HHDCK() {
		return n_HHDCK;
	}

	public void setN_HHDCK(String n_HHDCK) {
		this.n_HHDCK = n_HHDCK;
	}

	public String getN_HHDJK() {
		return n_HHDJK;
	}

	public void setN_HHDJK(String n_HHDJK) {
		this.n_HHDJK = n_HHDJK;
	}

	public String getN_JYDCK() {
		return n_JYDCK;
	}

	public void setN_JYDCK(String n_JYDCK) {
		this.n_JYDCK = n_JYDCK;
	}

	public String getN_JYDJK() {
		return n_JYDJK;
	}

	public void setN_JYDJK(String n_JYDJK) {
		this.n_JYDJK = n_JYDJK;
	}

	public String getN_YCS() {
		return n_YCS;
	}

	public void setN_YCS(String n_YCS) {
		this.n_YCS = n_YCS;
	}

	public String getN_ZMJE() {
		return n_ZMJE;
	}

	public void setN_ZMJE(String n_ZMJE) {
		this.n_ZMJE = n_ZMJE;
	}

}

/*
 * Holds one settlement-account setting as eleven string fields, among them portfolio, market,
 * security variety, trade channel, account code, settlement way and settlement organisation. All
 * fields start as empty text. The class only stores and returns values and does no matching or
 * validation.
 */
package com.brabelor.uco.support.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 交易结算账户设置。
 */
public class TdSettCa extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared first, though its getter and setter come last in the class. It is a separate field
	 * from c_DC_CODE, so setting one leaves the other unchanged.
	 */
	private String c_DC_CODE_EQU = "";

	private String c_CA_CODE = "";

	private String c_DC_CODE = "";

	private String c_DTA_CODE = "";

	private String c_DT_CODE = "";

	private String c_MKT_CODE = "";

	private String c_SEC_VAR_CODE = "";

	private String c_SETT_WAY = "";

	private String c_TD_CHAN_CODE = "";

	private String c_PORT_CODE = "";

	private String c_SETT_ORG = "";

	/**
	 * Accessors store and return the given reference with no checks, so passing null to a setter
	 * makes the matching getter return null instead of the empty default.
	 */
	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_SETT_WAY() {
		return c_SETT_WAY;
	}

	public void setC_SETT_WAY(String c_SETT_WAY) {
		this.c_SETT_WAY = c_SETT_WAY;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SETT_ORG() {
		return c_SETT_ORG;
	}

	public void setC_SETT_ORG(String c_SETT_ORG) {
		this.c_SETT_ORG = c_SETT_ORG;
	}

	public String getC_DC_CODE_EQU() {
		return c_DC_CODE_EQU;
	}

	public void setC_DC_CODE_EQU(String c_DC_CODE_EQU) {
		this.c_DC_CODE_EQU = c_DC_CODE_EQU;
	}
}

/*
 * Holds one SKEP detail row with every value kept as a String, numbers included. Text fields start
 * as "" and amount, ratio and money fields start as "0", so getters do not return null unless a
 * setter was given null. Setters take parameter names without underscores and assign the field
 * directly; the n_NAV and c_CFG_CODE setters use this instead.
 */
package com.brabelor.etf.data.etfskep.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class EtfSkep extends BasePojo{
    private String d_TRADE = "";
	private String c_TRADE_CODE = "";
	private String c_SEC_CODE = "";
	private String c_SEC_NAME = "";
	/**
	 * Numeric values are stored as text; the "0" default means parsing an untouched field yields
	 * zero instead of failing.
	 */
	private String n_AMOUNT = "0";
	private String c_REP_MARK = "";
	private String n_RATIO = "0";
	private String c_DC_CODE = "";
	private String n_SUB_MONEY = "0";
	private String n_REDEM_MONEY = "0";
	private String c_MKT_CODE = "";
	private String c_DC_CODE_REPL = "";
	/**
	 * Unlike the other n_ fields this defaults to empty text, so a numeric parse of an unset value
	 * throws rather than returning zero.
	 */
	private String n_NAV = "";
	private String c_CFG_CODE ="";
	/**
	 * Fixed serialization id, so deserialization does not depend on a computed default.
	 */
	private static final long serialVersionUID = 11L;

	public String getN_NAV() {
		return n_NAV;
	}
	public void setN_NAV(String n_NAV) {
		this.n_NAV = n_NAV;
	}
	public String getD_TRADE() {
		return d_TRADE;
	}
	/**
	 * The parameter name has no underscore, so the bare field name here refers to the field
	 * without needing this.
	 */
	public void setD_TRADE(String dTRADE) {
		d_TRADE = dTRADE;
	}
	public String getC_TRADE_CODE() {
		return c_TRADE_CODE;
	}
	public void setC_TRADE_CODE(String cTRADECODE) {
		c_TRADE_CODE = cTRADECODE;
	}
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	public void setC_SEC_CODE(String cSECCODE) {
		c_SEC_CODE = cSECCODE;
	}
	public String getC_SEC_NAME() {
		return c_SEC_NAME;
	}
	public void setC_SEC_NAME(String cSECNAME) {
		c_SEC_NAME = cSECNAME;
	}
	public String getN_AMOUNT() {
		return n_AMOUNT;
	}
	public void setN_AMOUNT(String nAMOUNT) {
		n_AMOUNT = nAMOUNT;
	}
	public String getC_REP_MARK() {
		return c_REP_MARK;
	}
	public void setC_REP_MARK(String cREPMARK) {
		c_REP_MARK = cREPMARK;
	}
	public String getN_RATIO() {
		return n_RATIO;
	}
	public void setN_RATIO(String nRATIO) {
		n_RATIO = nRATIO;
	}
	public String getC_DC_CODE() {
		return c_DC_CODE;
	}
	public void setC_DC_CODE(String cDCCODE) {
		c_DC_CODE = cDCCODE;
	}
	public String getN_SUB_MONEY() {
		return n_SUB_MONEY;
	}
	public void setN_SUB_MONEY(String nSUBMONEY) {
		n_SUB_MONEY = nSUBMONEY;
	}
	public String getN_REDEM_MONEY() {
		return n_REDEM_MONEY;
	}
	public void setN_REDEM_MONEY(String nREDEMMONEY) {
		n_REDEM_MONEY = nREDEMMONEY;
	}
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}
	public void setC_MKT_CODE(String cMKTCODE) {
		c_MKT_CODE = cMKTCODE;
	}
	public String getC_DC_CODE_REPL() {
		return c_DC_CODE_REPL;
	}
	public void setC_DC_CODE_REPL(String cDCCODEREPL) {
		c_DC_CODE_REPL = cDCCODEREPL;
	}

	public String getC_CFG_CODE() {
        return c_CFG_CODE;
    }

    public void setC_CFG_CODE(String c_CFG_CODE) {
        this.c_CFG_CODE = c_CFG_CODE;
    }

}

/*
 * Carries one record of 29 text values as a mutable bean. Each private field has a getter that
 * returns it and a setter that overwrites it, with no checks, conversion or cross-field logic.
 * Every field starts as "", so a freshly built object reads as empty text rather than null. Codes,
 * dates and amounts are all held as strings, so parsing and formatting are left to whoever fills
 * or reads the object.
 */
package com.brabelor.uco.support.comm.data.ac.djpx.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 待交配售（登记配售）数据。
 */
public class Djpx extends BasePojo {

	/**
	 * Java serialization compares this value with the one recorded in a serialized stream, so
	 * changing it stops instances written before the change from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The "" default means getC_DC_CODE returns an empty string, not null, until a value is set;
	 * the same holds for every field below.
	 */
	private String c_DC_CODE = "";

	private String c_DESC = "";

	private String c_DTA_CODE = "";

	private String c_DT_CODE = "";

	private String c_DV_INVEST_CLS = "";

	private String c_DV_ISSUE_MODE = "";

	private String c_IDEN_SUB = "";

	private String c_MKT_CODE = "";

	private String c_PORT_CODE = "";

	private String c_SEC_CODE = "";

	private String c_SEC_VAR_CODE = "";

	private String c_TD_TYPE = "";

	/**
	 * d_REG, d_TRADE and the other d_ fields are plain strings. No date format is checked here, so
	 * whatever text the setter receives is returned unchanged.
	 */
	private String d_REG = "";

	private String d_TRADE = "";

	/**
	 * n_SETT_MONEY_DUE, n_TD_AMOUNT, n_TD_MONEY and n_INCOME are text as well, and "" is their
	 * unset state. A reader converting them to numbers has to handle "" first; for example, new
	 * BigDecimal("") throws NumberFormatException.
	 */
	private String n_SETT_MONEY_DUE = "";

	private String n_TD_AMOUNT = "";

	private String n_TD_MONEY = "";

	private String c_CA_CODE_SETT_DUE = "";

	private String c_DATA_IDF = "";

	private String c_DC_CODE_EQU = "";

	private String c_DC_CODE_SETT = "";

	private String c_TD_NO = "";

	private String d_DATE = "";

	private String d_SETT_DUE = "";

	private String d_SETT_FACT = "";

	private String n_INCOME = "";

	private String c_DV_PLAT = "";

	private String c_SH_ACC_CODE = "";

	private String c_TD_CHAN_CODE = "";

	/**
	 * Accessor names repeat the field name with its first letter capitalized, so under JavaBeans
	 * naming getC_DC_CODE and setC_DC_CODE expose a property called c_DC_CODE. Renaming either the
	 * field or the accessors changes that property name.
	 */
	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	/**
	 * Stores the argument as given, null included; after setC_DC_CODE(null) the getter returns
	 * null instead of the "" default.
	 */
	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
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

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public String getC_IDEN_SUB() {
		return c_IDEN_SUB;
	}

	public void setC_IDEN_SUB(String c_IDEN_SUB) {
		this.c_IDEN_SUB = c_IDEN_SUB;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

	public String getD_REG() {
		return d_REG;
	}

	public void setD_REG(String d_REG) {
		this.d_REG = d_REG;
	}

	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getN_SETT_MONEY_DUE() {
		return n_SETT_MONEY_DUE;
	}

	public void setN_SETT_MONEY_DUE(String n_SETT_MONEY_DUE) {
		this.n_SETT_MONEY_DUE = n_SETT_MONEY_DUE;
	}

	public String getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(String n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public String getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(String n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_DC_CODE_EQU() {
		return c_DC_CODE_EQU;
	}

	public void setC_DC_CODE_EQU(String c_DC_CODE_EQU) {
		this.c_DC_CODE_EQU = c_DC_CODE_EQU;
	}

	public String getC_DC_CODE_SETT() {
		return c_DC_CODE_SETT;
	}

	public void setC_DC_CODE_SETT(String c_DC_CODE_SETT) {
		this.c_DC_CODE_SETT = c_DC_CODE_SETT;
	}

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}

	/**
	 * d_DATE is separate from d_TRADE, d_REG, d_SETT_DUE and d_SETT_FACT, and setting one leaves
	 * the others untouched.
	 */
	public String getD_DATE() {
		return d_DATE;
	}

	public void setD_DATE(String d_DATE) {
		this.d_DATE = d_DATE;
	}

	public String getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	public void setD_SETT_DUE(String d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}

	public String getD_SETT_FACT() {
		return d_SETT_FACT;
	}

	public void setD_SETT_FACT(String d_SETT_FACT) {
		this.d_SETT_FACT = d_SETT_FACT;
	}

	public String getN_INCOME() {
		return n_INCOME;
	}

	public void setN_INCOME(String n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	public String getC_DV_PLAT() {
		return c_DV_PLAT;
	}

	public void setC_DV_PLAT(String c_DV_PLAT) {
		this.c_DV_PLAT = c_DV_PLAT;
	}

	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}

	public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
		this.c_SH_ACC_CODE = c_SH_ACC_CODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	/**
	 * This is the last accessor pair. The class defines no equals, hashCode or toString of its
	 * own, so any such behavior comes from BasePojo or Object.
	 */
	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}
}

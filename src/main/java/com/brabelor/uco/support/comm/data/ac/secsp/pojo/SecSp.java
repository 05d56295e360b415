/*
 * Carries one record of 29 text values as a mutable bean, with a getter and a setter per field and
 * no validation or derived values. Seven fields come in pairs, a plain name and the same name with
 * an _I suffix: c_DC_CODE, c_DTA_CODE, c_DV_INVEST_CLS, c_DV_ISSUE_MODE, c_MKT_CODE, c_SEC_CODE
 * and c_SEC_VAR_CODE. Each member of a pair is stored independently. All fields default to "", so
 * unset values read as empty text.
 */
package com.brabelor.uco.support.comm.data.ac.secsp.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 证券送配。
 */
public class SecSp extends BasePojo {

	/**
	 * Java serialization checks this value against the one in a serialized stream, so changing it
	 * breaks reading instances written before the change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * c_DC_CODE and c_SEC_CODE are declared first but their accessors come last; the order of
	 * fields and methods has no effect on behavior.
	 */
	private String c_DC_CODE = "";

	private String c_SEC_CODE = "";

	private String c_CA_CODE_SETT_DUE = "";

	private String c_DTA_CODE = "";

	/**
	 * c_DTA_CODE_I holds its own value: setting c_DTA_CODE never fills it. Copying a record
	 * therefore means setting both members of every _I pair.
	 */
	private String c_DTA_CODE_I = "";

	private String c_DT_CODE = "";

	private String c_DV_INVEST_CLS = "";

	private String c_DV_INVEST_CLS_I = "";

	private String c_DV_ISSUE_MODE = "";

	private String c_DV_ISSUE_MODE_I = "";

	private String c_MKT_CODE = "";

	private String c_PORT_CODE = "";

	private String c_SEC_CODE_I = "";

	private String c_SEC_VAR_CODE = "";

	/**
	 * d_DATE, d_SETT_DUE, d_SETT_FACT and d_TRADE are text with no format check, so converting
	 * them to dates is left to callers.
	 */
	private String d_DATE = "";

	/**
	 * n_SETT_MONEY_DUE, n_TD_AMOUNT and n_TD_MONEY are text, and "" is their unset state. That
	 * state must be handled before numeric parsing, because BigDecimal rejects an empty string.
	 */
	private String n_SETT_MONEY_DUE = "";

	private String n_TD_AMOUNT = "";

	private String n_TD_MONEY = "";

	private String c_DATA_IDF = "";

	private String c_DC_CODE_I = "";

	private String c_DV_PLAT = "";

	private String c_MKT_CODE_I = "";

	private String c_SEC_VAR_CODE_I = "";

	private String c_SH_ACC_CODE = "";

	private String c_TD_CHAN_CODE = "";

	private String c_TD_TYPE = "";

	private String d_SETT_DUE = "";

	private String d_SETT_FACT = "";

	private String d_TRADE = "";

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	/**
	 * Returns only the _I member. With the defaults, a record where only c_DTA_CODE was set still
	 * returns "" here.
	 */
	public String getC_DTA_CODE_I() {
		return c_DTA_CODE_I;
	}

	/**
	 * Stores null as given, after which the getter returns null rather than "".
	 */
	public void setC_DTA_CODE_I(String c_DTA_CODE_I) {
		this.c_DTA_CODE_I = c_DTA_CODE_I;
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

	public String getC_DV_INVEST_CLS_I() {
		return c_DV_INVEST_CLS_I;
	}

	public void setC_DV_INVEST_CLS_I(String c_DV_INVEST_CLS_I) {
		this.c_DV_INVEST_CLS_I = c_DV_INVEST_CLS_I;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public String getC_DV_ISSUE_MODE_I() {
		return c_DV_ISSUE_MODE_I;
	}

	public void setC_DV_ISSUE_MODE_I(String c_DV_ISSUE_MODE_I) {
		this.c_DV_ISSUE_MODE_I = c_DV_ISSUE_MODE_I;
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

	public String getC_SEC_CODE_I() {
		return c_SEC_CODE_I;
	}

	public void setC_SEC_CODE_I(String c_SEC_CODE_I) {
		this.c_SEC_CODE_I = c_SEC_CODE_I;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getD_DATE() {
		return d_DATE;
	}

	public void setD_DATE(String d_DATE) {
		this.d_DATE = d_DATE;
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

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_DC_CODE_I() {
		return c_DC_CODE_I;
	}

	public void setC_DC_CODE_I(String c_DC_CODE_I) {
		this.c_DC_CODE_I = c_DC_CODE_I;
	}

	public String getC_DV_PLAT() {
		return c_DV_PLAT;
	}

	public void setC_DV_PLAT(String c_DV_PLAT) {
		this.c_DV_PLAT = c_DV_PLAT;
	}

	public String getC_MKT_CODE_I() {
		return c_MKT_CODE_I;
	}

	public void setC_MKT_CODE_I(String c_MKT_CODE_I) {
		this.c_MKT_CODE_I = c_MKT_CODE_I;
	}

	public String getC_SEC_VAR_CODE_I() {
		return c_SEC_VAR_CODE_I;
	}

	public void setC_SEC_VAR_CODE_I(String c_SEC_VAR_CODE_I) {
		this.c_SEC_VAR_CODE_I = c_SEC_VAR_CODE_I;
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

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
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

	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	/**
	 * Follows the same JavaBeans naming as the other accessors and exposes a property called
	 * c_SEC_CODE.
	 */
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	/**
	 * This is the last setter. No equals or hashCode is defined in this class, so two records with
	 * the same field values are not treated as equal unless BasePojo provides that.
	 */
	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}
}

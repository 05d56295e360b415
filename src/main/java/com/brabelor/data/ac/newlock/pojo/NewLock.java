/*
 * Carries one trade-lock row with every field, including amounts, prices, dates and the lock
 * figure, held as a string that starts as "". Nothing here parses or checks the values, so the
 * format of each depends on whoever sets it.
 */
package com.brabelor.data.ac.newlock.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 新股锁定（T_D_AC_TRADE_LOCK）.
 */
public class NewLock extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * The "" defaults mean a getter on a fresh object never returns null until a setter stores
	 * null.
	 */
	private String c_TD_TYPE = "";
	private String c_PORT_CODE = "";
	private String c_SEC_CODE = "";
	private String c_SEC_VAR_CODE = "";
	private String c_DC_CODE = "";
	private String c_MKT_CODE = "";
	private String c_DTA_CODE = "";
	private String c_DV_ISSUE_MODE = "";
	private String c_DV_INVEST_CLS = "";
	private String c_DV_VAR_DUR = "";
	/**
	 * Amount, price and money are separate text fields; no code here multiplies amount by price,
	 * so n_TD_MONEY holds only what was set.
	 */
	private String n_TD_AMOUNT = "";
	private String n_TD_PRICE = "";
	private String n_TD_MONEY = "";
	private String n_LOCK = "";
	/**
	 * As a query parameter name, D_LOCK_BEGIN (12 characters, over 8) is read by the setWhereSql
	 * methods in this document as the lower bound of a column D_LOCK, giving A.D_LOCK >=
	 * to_date(?, 'yyyy-MM-dd'), not a condition on D_LOCK_BEGIN itself.
	 */
	private String d_LOCK_BEGIN = "";
	/**
	 * Likewise D_LOCK_END (10 characters, over 6) becomes A.D_LOCK <= to_date(?, 'yyyy-MM-dd').
	 */
	private String d_LOCK_END = "";
	/**
	 * D_BEGIN is only 7 characters, so that range rule skips it and it is compared as its own date
	 * column, A.D_BEGIN = to_date(?, 'yyyy-MM-dd'); D_END, at 5 characters, is treated the same
	 * way.
	 */
	private String d_BEGIN = "";
	private String d_END = "";
	private String c_DATA_IDF = "";
	private String c_DESC = "";
	private String n_AMOUNT_RATE = "";
	private String n_SETT_MONEY_DUE = "";
	/**
	 * Parameter ARRAY_C_IDEN_RELA would match this column against a bound collection via IN
	 * (SELECT * FROM TABLE(?)).
	 */
	private String c_IDEN_RELA = "";

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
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

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(String n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public String getN_TD_PRICE() {
		return n_TD_PRICE;
	}

	public void setN_TD_PRICE(String n_TD_PRICE) {
		this.n_TD_PRICE = n_TD_PRICE;
	}

	public String getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(String n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}

	public String getN_LOCK() {
		return n_LOCK;
	}

	public void setN_LOCK(String n_LOCK) {
		this.n_LOCK = n_LOCK;
	}

	public String getD_LOCK_BEGIN() {
		return d_LOCK_BEGIN;
	}

	public void setD_LOCK_BEGIN(String d_LOCK_BEGIN) {
		this.d_LOCK_BEGIN = d_LOCK_BEGIN;
	}

	public String getD_LOCK_END() {
		return d_LOCK_END;
	}

	public void setD_LOCK_END(String d_LOCK_END) {
		this.d_LOCK_END = d_LOCK_END;
	}

	public String getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(String d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public String getD_END() {
		return d_END;
	}

	public void setD_END(String d_END) {
		this.d_END = d_END;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getN_AMOUNT_RATE() {
		return n_AMOUNT_RATE;
	}

	public void setN_AMOUNT_RATE(String n_AMOUNT_RATE) {
		this.n_AMOUNT_RATE = n_AMOUNT_RATE;
	}

	public String getN_SETT_MONEY_DUE() {
		return n_SETT_MONEY_DUE;
	}

	public void setN_SETT_MONEY_DUE(String n_SETT_MONEY_DUE) {
		this.n_SETT_MONEY_DUE = n_SETT_MONEY_DUE;
	}

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

}

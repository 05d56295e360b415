/*
 * Holds one settlement detail row as mutable fields with getters and setters and no logic. Field
 * prefixes follow the Java types: every c_ field is a String, d_TRADE is a Date and every n_ field
 * is a double. Fields have no initializers, so by Java rules strings and the date start null and
 * the doubles start at 0.
 */
package com.brabelor.etf.act.pojo;

import java.util.Date;

/**
 * <p>Title: EtfJsmxPojo</p>
 * <p>Description: ETF结算明细（表T_D_AC_ETF_JSMX），属性名大写即列名</p>
 */
public class EtfJsmxPojo {

	private String c_PORT_CODE;

	private Date d_TRADE;

	private String c_SH_ACC_CODE;

	private String c_SEC_CODE;

	private String c_MKT_CODE;

	private String c_SEC_VAR_CODE;

	private String c_DTA_CODE;

	private String c_DV_ISSUE_MODE;

	private String c_DV_INVEST_CLS;

	private String c_TD_CHAN_CODE;

	/**
	 * c_SETT_NO is a different name from the C_SETT_NO_OS value MainBookUtils reads from SellEtf
	 * for settCode.
	 */
	private String c_SETT_NO;

	private String c_DT_CODE;

	private String c_RECORD_TYPE;

	/**
	 * n_TD_AMOUNT, n_TD_PRICE and n_TD_MONEY are set independently; nothing here keeps money equal
	 * to amount times price.
	 */
	private double n_TD_AMOUNT;

	private double n_TD_PRICE;

	private double n_TD_MONEY;

	/**
	 * c_APP_NO and c_TD_NO share their names with the SellEtf getters that MainBookUtils.setBook
	 * copies into a main book's applyNum and tradeNum.
	 */
	private String c_APP_NO;

	private String c_TD_NO;

	private String c_DC_CODE;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changes made through it reach this record.
	 */
	public Date getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}

	public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
		this.c_SH_ACC_CODE = c_SH_ACC_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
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

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_SETT_NO() {
		return c_SETT_NO;
	}

	public void setC_SETT_NO(String c_SETT_NO) {
		this.c_SETT_NO = c_SETT_NO;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	/**
	 * c_RECORD_TYPE is free text with no fixed set of values in this class.
	 */
	public String getC_RECORD_TYPE() {
		return c_RECORD_TYPE;
	}

	public void setC_RECORD_TYPE(String c_RECORD_TYPE) {
		this.c_RECORD_TYPE = c_RECORD_TYPE;
	}

	public double getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(double n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public double getN_TD_PRICE() {
		return n_TD_PRICE;
	}

	public void setN_TD_PRICE(double n_TD_PRICE) {
		this.n_TD_PRICE = n_TD_PRICE;
	}

	public double getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(double n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}

	public String getC_APP_NO() {
		return c_APP_NO;
	}

	public void setC_APP_NO(String c_APP_NO) {
		this.c_APP_NO = c_APP_NO;
	}

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}
}

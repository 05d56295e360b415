/*
 * Holds one delivery or default row as plain get/set pairs, one field per GzqhColumnName entry
 * except the id, audit and use-date properties, which are not declared here. Strings default to ""
 * and amounts to BigDecimal.ZERO, so a fresh object reads as empty rather than null. The class has
 * no logic beyond storing values.
 */
package com.brabelor.data.ac.gzqh.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

/**
 * 国债期货交割/违约数据.
 */
public class Gzqh extends AuditableParamPojo {

	/**
	 * Fixed at 1L, so serialized objects are not rejected just because fields were added.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * c_DTA_CODE and c_SEC_CODE each have a _TAG companion; GzqhDao's lookup matches
	 * C_SEC_CODE_TAG together with C_SEC_CODE, but matches C_DTA_CODE without its tag.
	 */
	private String c_DTA_CODE = "";
	private String c_DTA_CODE_TAG = "";
	private String c_DV_INVEST_CLS = "";
	private String c_DV_ISSUE_MODE = "";
	private String c_SEC_CODE = "";
	private String c_SEC_CODE_TAG = "";
	private String c_TD_CHAN_CODE = "";
	/**
	 * All three dates are Strings, unlike FutureBook.d_TRADE; this class neither parses nor checks
	 * their format, so they hold whatever text was set.
	 */
	private String d_BUSI = "";
	private String d_SETT_FACT = "";
	private String d_TRADE = "";
	/**
	 * Each amount stands alone: no method here derives one from another, so a total is not
	 * recomputed when a part changes.
	 */
	private BigDecimal n_CLAIM_MONEY = BigDecimal.ZERO;
	private BigDecimal n_CONTRACT_NUM = BigDecimal.ZERO;
	private BigDecimal n_DELIV_MONEY = BigDecimal.ZERO;
	private BigDecimal n_FINE_MONEY = BigDecimal.ZERO;
	private BigDecimal n_INCOME = BigDecimal.ZERO;
	private BigDecimal n_INTEREST = BigDecimal.ZERO;
	private BigDecimal n_SETT_PRICE_DUE = BigDecimal.ZERO;
	private BigDecimal n_TD_AMOUNT = BigDecimal.ZERO;
	private BigDecimal n_TOTAL_AMOUNT = BigDecimal.ZERO;

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	/**
	 * Setters store the argument as given; passing null replaces the default, and the getter then
	 * returns null.
	 */
	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DTA_CODE_TAG() {
		return c_DTA_CODE_TAG;
	}

	public void setC_DTA_CODE_TAG(String c_DTA_CODE_TAG) {
		this.c_DTA_CODE_TAG = c_DTA_CODE_TAG;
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

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getD_BUSI() {
		return d_BUSI;
	}

	public void setD_BUSI(String d_BUSI) {
		this.d_BUSI = d_BUSI;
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

	/**
	 * Takes a string, so a caller holding a Date has to format it first.
	 */
	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	/**
	 * BigDecimal is immutable, so returning the stored reference lets no caller change the amount
	 * in place.
	 */
	public BigDecimal getN_CLAIM_MONEY() {
		return n_CLAIM_MONEY;
	}

	public void setN_CLAIM_MONEY(BigDecimal n_CLAIM_MONEY) {
		this.n_CLAIM_MONEY = n_CLAIM_MONEY;
	}

	public BigDecimal getN_CONTRACT_NUM() {
		return n_CONTRACT_NUM;
	}

	public void setN_CONTRACT_NUM(BigDecimal n_CONTRACT_NUM) {
		this.n_CONTRACT_NUM = n_CONTRACT_NUM;
	}

	public BigDecimal getN_DELIV_MONEY() {
		return n_DELIV_MONEY;
	}

	public void setN_DELIV_MONEY(BigDecimal n_DELIV_MONEY) {
		this.n_DELIV_MONEY = n_DELIV_MONEY;
	}

	public BigDecimal getN_FINE_MONEY() {
		return n_FINE_MONEY;
	}

	public void setN_FINE_MONEY(BigDecimal n_FINE_MONEY) {
		this.n_FINE_MONEY = n_FINE_MONEY;
	}

	public BigDecimal getN_INCOME() {
		return n_INCOME;
	}

	public void setN_INCOME(BigDecimal n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	public BigDecimal getN_INTEREST() {
		return n_INTEREST;
	}

	public void setN_INTEREST(BigDecimal n_INTEREST) {
		this.n_INTEREST = n_INTEREST;
	}

	public BigDecimal getN_SETT_PRICE_DUE() {
		return n_SETT_PRICE_DUE;
	}

	public void setN_SETT_PRICE_DUE(BigDecimal n_SETT_PRICE_DUE) {
		this.n_SETT_PRICE_DUE = n_SETT_PRICE_DUE;
	}

	public BigDecimal getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(BigDecimal n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public BigDecimal getN_TOTAL_AMOUNT() {
		return n_TOTAL_AMOUNT;
	}

	public void setN_TOTAL_AMOUNT(BigDecimal n_TOTAL_AMOUNT) {
		this.n_TOTAL_AMOUNT = n_TOTAL_AMOUNT;
	}

}

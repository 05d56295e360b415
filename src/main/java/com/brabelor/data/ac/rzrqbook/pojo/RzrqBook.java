/*
 * A serializable data holder that extends BasePojo: string code fields, two dates and BigDecimal
 * amounts, each with a plain getter and setter. It has no logic, validation or derived values of
 * its own.
 */
package com.brabelor.data.ac.rzrqbook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Extending BasePojo lets instances travel through framework code typed on BasePojo, such as the
 * List<BasePojo> results that DAOs return.
 */
public class RzrqBook extends BasePojo {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after fields are added or
	 * reordered, as long as this value is left unchanged.
	 */
	private static final long serialVersionUID = 7425131525260500275L;

	// 数据动作标记
	private String c_MARK = "";

	/* 账套代码 */
	private String c_PORT_CODE = "";

	/* 登记日期 */
	private Date d_DATE = null;

	/* 交易日期 */
	private Date d_TRADE = null;

	/* 交易渠道代码 */
	private String c_TD_CHAN_CODE = "";

	/* 机构代码 */
	private String c_ORG_CODE = "";

	/* 市场代码 */
	private String c_MKT_CODE = "";

	/* 证券代码 */
	private String c_SEC_CODE = "";

	/* 成交编号 */
	private String c_TD_NO = "";

	/* 融资金额 */
	private BigDecimal n_RZJE_MONEY = BigDecimal.ZERO;

	/* 融资余额 */
	private BigDecimal n_RZYE_MONEY = BigDecimal.ZERO;

	/* 融券数量 */
	private BigDecimal n_RQSL_AMOUNT = BigDecimal.ZERO;

	/* 融券余量 */
	private BigDecimal n_RQYL_AMOUNT = BigDecimal.ZERO;

	/* 价格 */
	private BigDecimal n_PRICE = BigDecimal.ZERO;

	/* 利率 */
	private BigDecimal n_RATE = BigDecimal.ZERO;

	/* 日利率 */
	private BigDecimal n_RATE_DAY = BigDecimal.ZERO;

	/* 累计利息 */
	private BigDecimal n_ACC_MONEY = BigDecimal.ZERO;

	/* 实现利息 */
	private BigDecimal n_RATE_MONEY = BigDecimal.ZERO;

	

	/**
	 * String fields start as "" rather than null, so a freshly built instance can be concatenated
	 * or compared without null checks until a setter stores null.
	 */
	public String getC_MARK() {
		return c_MARK;
	}

	/**
	 * Setters copy the argument as given, with no trimming or null check, so passing null replaces
	 * the empty-string default.
	 */
	public void setC_MARK(String c_MARK) {
		this.c_MARK = c_MARK;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Unlike the string and decimal fields, the two dates start as null and stay null until set.
	 */
	public Date getD_DATE() {
		return d_DATE;
	}

	/**
	 * The Date reference is stored as is; Date is mutable, so later changes to the caller's object
	 * show through this getter.
	 */
	public void setD_DATE(Date d_DATE) {
		this.d_DATE = d_DATE;
	}

	public Date getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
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

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}

	/**
	 * Every BigDecimal field starts at BigDecimal.ZERO, so arithmetic on an unset amount works.
	 * Once a setter stores null, callers must check for it before calling methods on the value.
	 */
	public BigDecimal getN_RZJE_MONEY() {
		return n_RZJE_MONEY;
	}

	/**
	 * No scale or rounding is applied here; the value keeps whatever scale the caller gave it.
	 */
	public void setN_RZJE_MONEY(BigDecimal n_RZJE_MONEY) {
		this.n_RZJE_MONEY = n_RZJE_MONEY;
	}

	public BigDecimal getN_RZYE_MONEY() {
		return n_RZYE_MONEY;
	}

	public void setN_RZYE_MONEY(BigDecimal n_RZYE_MONEY) {
		this.n_RZYE_MONEY = n_RZYE_MONEY;
	}

	public BigDecimal getN_RQSL_AMOUNT() {
		return n_RQSL_AMOUNT;
	}

	public void setN_RQSL_AMOUNT(BigDecimal n_RQSL_AMOUNT) {
		this.n_RQSL_AMOUNT = n_RQSL_AMOUNT;
	}

	public BigDecimal getN_RQYL_AMOUNT() {
		return n_RQYL_AMOUNT;
	}

	public void setN_RQYL_AMOUNT(BigDecimal n_RQYL_AMOUNT) {
		this.n_RQYL_AMOUNT = n_RQYL_AMOUNT;
	}

	public BigDecimal getN_PRICE() {
		return n_PRICE;
	}

	public void setN_PRICE(BigDecimal n_PRICE) {
		this.n_PRICE = n_PRICE;
	}

	public BigDecimal getN_RATE() {
		return n_RATE;
	}

	public void setN_RATE(BigDecimal n_RATE) {
		this.n_RATE = n_RATE;
	}

	public BigDecimal getN_RATE_DAY() {
		return n_RATE_DAY;
	}

	public void setN_RATE_DAY(BigDecimal n_RATE_DAY) {
		this.n_RATE_DAY = n_RATE_DAY;
	}

	public BigDecimal getN_ACC_MONEY() {
		return n_ACC_MONEY;
	}

	public void setN_ACC_MONEY(BigDecimal n_ACC_MONEY) {
		this.n_ACC_MONEY = n_ACC_MONEY;
	}

	public BigDecimal getN_RATE_MONEY() {
		return n_RATE_MONEY;
	}

	public void setN_RATE_MONEY(BigDecimal n_RATE_MONEY) {
		this.n_RATE_MONEY = n_RATE_MONEY;
	}

	
}

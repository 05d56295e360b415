/*
 * Holds one historical stock row: a portfolio's holding on a stock date, broken down by accounting
 * item, security, variety, market, currency and the other classification codes, with a quantity
 * and amounts in original and portfolio currency. Each private field has one getter that returns
 * it and one setter that replaces it, with no validation or conversion. The three numeric fields
 * start at BigDecimal.ZERO, so a row whose amounts were never set reads as zero, while the date
 * and every code start as null.
 */
package com.brabelor.dayf.act.stock;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 历史库存：组合某日按核算科目、证券等要素的库存数量与金额
 */
public class HisStockInfo extends BasePojo {

	/**
	 * Serialization version identifier; if it changes, instances serialized with the old value no
	 * longer deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 组合代码 */
	private String c_PORT_CODE = null;

	/** 库存日期 */
	private Date d_STOCK = null;

	/** 年月 */
	private String c_YEAR_MONTH = null;

	/** 核算科目 */
	private String c_DAI_CODE = null;

	/** 证券代码 */
	private String c_SEC_CODE = null;

	/** 证券品种 */
	private String c_SEC_VAR_CODE = null;

	/** 市场 */
	private String c_MKT_CODE = null;

	/** 币种 */
	private String c_DC_CODE = null;

	/** 投资分类 */
	private String c_DV_INVEST_CLS = null;

	/** 发行方式 */
	private String c_DV_ISSUE_MODE = null;

	/** 交易属性 */
	private String c_DTA_CODE = null;

	/** 品种期限 */
	private String c_DV_VAR_DUR = null;

	/** 现金账户 */
	private String c_CA_CODE = null;

	/** 费用代码 */
	private String c_FEE_CODE = null;

	/** 分级组合 */
	private String c_PORT_CLS_CODE = null;

	/** 科目代码 */
	private String c_KM_CODE = null;

	/** 数量 */
	private BigDecimal n_AMOUNT = BigDecimal.ZERO;

	/** 原币金额 */
	private BigDecimal n_ORIG_MONEY = BigDecimal.ZERO;

	/** 本位币金额 */
	private BigDecimal n_PORT_MONEY = BigDecimal.ZERO;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Returns the stored Date object itself, and Date is mutable, so changing the returned object
	 * changes this row's stock date.
	 */
	public Date getD_STOCK() {
		return d_STOCK;
	}

	/**
	 * Keeps the caller's Date reference rather than a copy, so later changes to that object show
	 * up in this row.
	 */
	public void setD_STOCK(Date d_STOCK) {
		this.d_STOCK = d_STOCK;
	}

	/**
	 * Not derived from d_STOCK: setting the stock date leaves this unchanged, so callers must keep
	 * the two consistent.
	 */
	public String getC_YEAR_MONTH() {
		return c_YEAR_MONTH;
	}

	public void setC_YEAR_MONTH(String c_YEAR_MONTH) {
		this.c_YEAR_MONTH = c_YEAR_MONTH;
	}

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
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

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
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

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	/**
	 * BigDecimal is immutable, so returning the field directly lets no caller alter this row's
	 * quantity.
	 */
	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}

	/**
	 * Accepts null, which replaces the ZERO default, so readers cannot assume a non-null quantity
	 * once this setter has been called.
	 */
	public void setN_AMOUNT(BigDecimal n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}

	public BigDecimal getN_ORIG_MONEY() {
		return n_ORIG_MONEY;
	}

	/**
	 * Same rule as the quantity: null is stored as given and overrides the ZERO default.
	 */
	public void setN_ORIG_MONEY(BigDecimal n_ORIG_MONEY) {
		this.n_ORIG_MONEY = n_ORIG_MONEY;
	}

	public BigDecimal getN_PORT_MONEY() {
		return n_PORT_MONEY;
	}

	/**
	 * Null is stored as given here as well.
	 */
	public void setN_PORT_MONEY(BigDecimal n_PORT_MONEY) {
		this.n_PORT_MONEY = n_PORT_MONEY;
	}

}

/*
 * Carries one row of fixed-income earnings from T_D_SV_FIDC_INCOME for a portfolio, security and
 * income date. It holds the classification codes (trade method, variety, investment class, trade
 * attribute, issue mode and market) and the quantity, income and receivable interest, with each
 * amount kept in both local and original currency.
 */
package com.brabelor.data.mp.fidcincome.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 固定收益类收益（T_D_SV_FIDC_INCOME）
 */
public class FidcIncome extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 组合代码 */
	private String c_PORT_CODE = "";
	/** 收益日期 */
	private Date d_INCOME;
	/** 证券代码 */
	private String c_SEC_CODE = "";
	/** 交易方式 */
	private String c_DT_CODE = "";
	/** 证券品种 */
	private String c_SEC_VAR_CODE = "";
	/** 投资分类 */
	private String c_DV_INVEST_CLS = "";
	/** 交易属性 */
	private String c_DTA_CODE = "";
	/** 发行方式 */
	private String c_DV_ISSUE_MODE = "";
	/** 市场代码 */
	private String c_MKT_CODE = "";
	/** 数量 */
	private BigDecimal n_AMOUNT = BigDecimal.ZERO;
	/** 收益（本币） */
	private BigDecimal n_INCOME_PT = BigDecimal.ZERO;
	/** 收益（原币） */
	private BigDecimal n_INCOME_AT = BigDecimal.ZERO;
	/** 应收利息（本币） */
	private BigDecimal n_YSLX_PT = BigDecimal.ZERO;
	/** 应收利息（原币） */
	private BigDecimal n_YSLX_AT = BigDecimal.ZERO;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * d_INCOME is the only field with no default, so it stays null until it is set, and code that
	 * formats or compares it needs it set first.
	 */
	public Date getD_INCOME() {
		return d_INCOME;
	}

	/**
	 * The Date object is stored as passed, so a change made to it through another reference also
	 * shows here.
	 */
	public void setD_INCOME(Date d_INCOME) {
		this.d_INCOME = d_INCOME;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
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

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	/**
	 * The amount fields start at BigDecimal.ZERO, so sums over new instances need no null checks.
	 * Giving a setter null puts null back.
	 */
	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}

	public void setN_AMOUNT(BigDecimal n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}

	/**
	 * Each _PT and _AT pair holds the same figure in two currencies. Nothing here converts between
	 * them or keeps them in step, so callers set both.
	 */
	public BigDecimal getN_INCOME_PT() {
		return n_INCOME_PT;
	}

	public void setN_INCOME_PT(BigDecimal n_INCOME_PT) {
		this.n_INCOME_PT = n_INCOME_PT;
	}

	public BigDecimal getN_INCOME_AT() {
		return n_INCOME_AT;
	}

	public void setN_INCOME_AT(BigDecimal n_INCOME_AT) {
		this.n_INCOME_AT = n_INCOME_AT;
	}

	public BigDecimal getN_YSLX_PT() {
		return n_YSLX_PT;
	}

	public void setN_YSLX_PT(BigDecimal n_YSLX_PT) {
		this.n_YSLX_PT = n_YSLX_PT;
	}

	public BigDecimal getN_YSLX_AT() {
		return n_YSLX_AT;
	}

	public void setN_YSLX_AT(BigDecimal n_YSLX_AT) {
		this.n_YSLX_AT = n_YSLX_AT;
	}
}

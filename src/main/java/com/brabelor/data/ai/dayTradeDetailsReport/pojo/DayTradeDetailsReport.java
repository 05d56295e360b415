/*
 * Holds one row of the day trade detail report, with fields named after the aliases the report
 * query selects, such as D_TRADE and N_INTEREST. Amount fields start at BigDecimal.ZERO and text
 * fields at an empty string, so an unset value reads as zero or empty. The trade date has no
 * default and stays null until set. Each getter and setter reads or replaces its field directly.
 */
package com.brabelor.data.ai.dayTradeDetailsReport.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;
import java.util.Date;

public class DayTradeDetailsReport extends BasePojo{

	/**
	 * An explicit id keeps the serialized form's identity fixed rather than derived from the class
	 * members.
	 */
	private static final long serialVersionUID = -5647642120654142504L;
	/**
	 * 成交日期
	 */
	private Date d_TRADE;
	/**
	 * 证券代码
	 */
	private String c_SEC_CODE = "";
	/**
	 * 证券名称
	 */
	private String c_SEC_NAME = "";
	/**
	 * 成交数量
	 */
	private BigDecimal n_TD_AMOUNT = BigDecimal.ZERO;
	/**
	 * 成交金额
	 */
	private BigDecimal n_TD_MONEY = BigDecimal.ZERO;
	/**
	 * 佣金
	 */
	private BigDecimal n_YJ = BigDecimal.ZERO;
	/**
	 * 印花税
	 */
	private BigDecimal n_YHS = BigDecimal.ZERO;
	/**
	 * 结算费
	 */
	private BigDecimal n_JSOF = BigDecimal.ZERO;
	/**
	 * 过户费
	 */
	private BigDecimal n_GHF = BigDecimal.ZERO;
	/**
	 * 征管费
	 */
	private BigDecimal n_ZGF = BigDecimal.ZERO;
	/**
	 * 风险金
	 */
	private BigDecimal n_FXJ = BigDecimal.ZERO;
	/**
	 * 其他费用
	 */
	private BigDecimal n_QTF = BigDecimal.ZERO;
	/**
	 * 债券利息
	 */
	private BigDecimal n_INTEREST = BigDecimal.ZERO;
	/**
	 * 回购利息
	 */
	private BigDecimal n_INCOME = BigDecimal.ZERO;
	/**
	 * 交收清算款
	 */
	private BigDecimal n_SETT_MONEY_DUE = BigDecimal.ZERO;
	/**
	 * 交易类型
	 */
	private String c_TD_TYPE = "";
	/**
	 * 成交类型
	 */
	private String c_DT_TYPE = "";
	/**
	 * 投资类型
	 */
	private String c_DV_INVEST_CLS = "";
	/**
	 * 市场代码
	 */
	private String c_MKT_CODE = "";
	/**
	 * 股东代码
	 */
	private String c_SH_ACC_CODE = "";
	/**
	 * 成交渠道
	 */
	private String c_TD_CHAN_CODE = "";
	/**
	 * 标识
	 */
	private String c_IDEN_SUB = "";
	/**
	 * This may return null, unlike the other getters, whose fields start with a default.
	 */
	public Date getD_TRADE() {
		return d_TRADE;
	}
	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	/**
	 * Setters apply no check, so passing null replaces the empty-string or zero default with null.
	 */
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	public BigDecimal getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}
	public void setN_TD_AMOUNT(BigDecimal n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}
	public BigDecimal getN_TD_MONEY() {
		return n_TD_MONEY;
	}
	public void setN_TD_MONEY(BigDecimal n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}
	public BigDecimal getN_YJ() {
		return n_YJ;
	}
	public void setN_YJ(BigDecimal n_YJ) {
		this.n_YJ = n_YJ;
	}
	public BigDecimal getN_YHS() {
		return n_YHS;
	}
	public void setN_YHS(BigDecimal n_YHS) {
		this.n_YHS = n_YHS;
	}
	public BigDecimal getN_JSOF() {
		return n_JSOF;
	}
	public void setN_JSOF(BigDecimal n_JSOF) {
		this.n_JSOF = n_JSOF;
	}
	public BigDecimal getN_GHF() {
		return n_GHF;
	}
	public void setN_GHF(BigDecimal n_GHF) {
		this.n_GHF = n_GHF;
	}
	public BigDecimal getN_ZGF() {
		return n_ZGF;
	}
	public void setN_ZGF(BigDecimal n_ZGF) {
		this.n_ZGF = n_ZGF;
	}
	public BigDecimal getN_FXJ() {
		return n_FXJ;
	}
	public void setN_FXJ(BigDecimal n_FXJ) {
		this.n_FXJ = n_FXJ;
	}
	public BigDecimal getN_QTF() {
		return n_QTF;
	}
	public void setN_QTF(BigDecimal n_QTF) {
		this.n_QTF = n_QTF;
	}
	/**
	 * In the report query this is n_lx only for c_td_type 'ZQJY' rows and 0 otherwise.
	 */
	public BigDecimal getN_INTEREST() {
		return n_INTEREST;
	}
	public void setN_INTEREST(BigDecimal n_INTEREST) {
		this.n_INTEREST = n_INTEREST;
	}
	/**
	 * This is filled from n_lx only for 'HGJY' rows; other trade types give 0.
	 */
	public BigDecimal getN_INCOME() {
		return n_INCOME;
	}
	public void setN_INCOME(BigDecimal n_INCOME) {
		this.n_INCOME = n_INCOME;
	}
	/**
	 * The report query selects a constant 0 for this column, so it is zero for every row that
	 * query returns.
	 */
	public BigDecimal getN_SETT_MONEY_DUE() {
		return n_SETT_MONEY_DUE;
	}
	public void setN_SETT_MONEY_DUE(BigDecimal n_SETT_MONEY_DUE) {
		this.n_SETT_MONEY_DUE = n_SETT_MONEY_DUE;
	}
	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}
	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}
	public String getC_DT_TYPE() {
		return c_DT_TYPE;
	}
	public void setC_DT_TYPE(String c_DT_TYPE) {
		this.c_DT_TYPE = c_DT_TYPE;
	}
	/**
	 * This is the column the C_INVEST_CLS filter compares against.
	 */
	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}
	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}
	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}
	/**
	 * The report query fills this with the security code, so it matches c_SEC_CODE unless changed
	 * afterwards.
	 */
	public String getC_SEC_NAME() {
		return c_SEC_NAME;
	}
	public void setC_SEC_NAME(String c_SEC_NAME) {
		this.c_SEC_NAME = c_SEC_NAME;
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
	/**
	 * This is typed as text, although the report query selects a numeric 0 for C_IDEN_SUB;
	 * conversion is left to whatever maps the row.
	 */
	public String getC_IDEN_SUB() {
		return c_IDEN_SUB;
	}
	public void setC_IDEN_SUB(String c_IDEN_SUB) {
		this.c_IDEN_SUB = c_IDEN_SUB;
	}
	
}

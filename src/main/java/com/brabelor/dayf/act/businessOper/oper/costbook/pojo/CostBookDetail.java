/*
 * A mutable data holder for one detail entry. It holds identifiers for a related record and a
 * trade, a subset of CostBook's classification fields under the same names, a data-type tag, a
 * fund-direction code, and BigDecimal amount, cost, money-out and income figures with
 * original-currency counterparts. Defaults match CostBook: strings are empty, numbers are
 * BigDecimal.ZERO, and d_BOOK_DATE is null. Nothing here links a detail to a CostBook row or sums
 * details; shared fields carry matching values only if callers set them.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.pojo;

import com.brabelor.framework.api.common.co.ParamPojo;

import java.math.BigDecimal;
import java.util.Date;

public class CostBookDetail extends ParamPojo {
	/**serialVersionUID*/
	private static final long serialVersionUID = 1L;
	//辨认号
	private  String c_IDEN_RELA="";
	//成交单唯一标识
	private  String c_TRADE_ID="";
	//组合代码
	private String c_PORT_CODE="";
	//估值日期
	private Date d_BOOK_DATE;
	//证券代码
	private String c_SEC_CODE="";
	//证券品种代码
	private String c_SEC_VAR_CODE="";
	//交易市场代码
	private String c_MKT_CODE="";
	//投资分类
	private String c_DV_INVEST_CLS="";
	//交易方式
	private String c_DTA_CODE="";
	//发行方式
	private String c_DV_ISSUE_MODE="";
	//估值类型(数据标识)
	private  String c_DATA_IDF="";
	//数量
	private BigDecimal n_AMOUNT= BigDecimal.ZERO;
	//成本
	private BigDecimal n_COST= BigDecimal.ZERO;
	//流出资金
	private BigDecimal n_MONEY_OUT= BigDecimal.ZERO;
	//收益
	private BigDecimal n_INCOME= BigDecimal.ZERO;
	//成本（原币）
	private BigDecimal n_COST_ORIG= BigDecimal.ZERO;
	//流出资金（原币）
	private BigDecimal n_MONEY_OUT_ORIG= BigDecimal.ZERO;
	//收益（原币）
	private BigDecimal n_INCOME_ORIG= BigDecimal.ZERO;
	/**
	 * Has the same name and empty default as the CostBook field, but the two classes share no
	 * object, so the values agree only if callers copy them.
	 */
	private  String c_DT_CODE="";
	//资金方向
	private String c_DV_FUND_WAY="";
	
	
	/**
	 * Returns an empty string until set; nothing in the class makes c_IDEN_RELA or c_TRADE_ID
	 * unique or non-empty.
	 */
	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}
	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}
	public String getC_TRADE_ID() {
		return c_TRADE_ID;
	}
	public void setC_TRADE_ID(String c_TRADE_ID) {
		this.c_TRADE_ID = c_TRADE_ID;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	/**
	 * Null by default, unlike the other fields; returns the stored Date instance itself.
	 */
	public Date getD_BOOK_DATE() {
		return d_BOOK_DATE;
	}
	public void setD_BOOK_DATE(Date d_BOOK_DATE) {
		this.d_BOOK_DATE = d_BOOK_DATE;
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
	
	public String getC_DT_CODE() {
		return c_DT_CODE;
	}
	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}
	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}
	public void setN_AMOUNT(BigDecimal n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}
	public BigDecimal getN_COST() {
		return n_COST;
	}
	public void setN_COST(BigDecimal n_COST) {
		this.n_COST = n_COST;
	}
	/**
	 * Stored as given with no sign check, so a negative value stays negative.
	 */
	public BigDecimal getN_MONEY_OUT() {
		return n_MONEY_OUT;
	}
	public void setN_MONEY_OUT(BigDecimal n_MONEY_OUT) {
		this.n_MONEY_OUT = n_MONEY_OUT;
	}
	public BigDecimal getN_INCOME() {
		return n_INCOME;
	}
	public void setN_INCOME(BigDecimal n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	/**
	 * A free-form tag; no fixed set of values is checked here.
	 */
	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}
	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}
	public BigDecimal getN_COST_ORIG() {
		return n_COST_ORIG;
	}
	public void setN_COST_ORIG(BigDecimal n_COST_ORIG) {
		this.n_COST_ORIG = n_COST_ORIG;
	}
	public BigDecimal getN_MONEY_OUT_ORIG() {
		return n_MONEY_OUT_ORIG;
	}
	public void setN_MONEY_OUT_ORIG(BigDecimal n_MONEY_OUT_ORIG) {
		this.n_MONEY_OUT_ORIG = n_MONEY_OUT_ORIG;
	}
	public BigDecimal getN_INCOME_ORIG() {
		return n_INCOME_ORIG;
	}
	public void setN_INCOME_ORIG(BigDecimal n_INCOME_ORIG) {
		this.n_INCOME_ORIG = n_INCOME_ORIG;
	}
	/**
	 * Direction and amount are set separately, and no link to n_MONEY_OUT is enforced.
	 */
	public String getC_DV_FUND_WAY() {
		return c_DV_FUND_WAY;
	}
	public void setC_DV_FUND_WAY(String c_DV_FUND_WAY) {
		this.c_DV_FUND_WAY = c_DV_FUND_WAY;
	}

	

	
}

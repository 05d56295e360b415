/*
 * Holds one trade-table row as a bean; every field has a plain getter and setter with no checks.
 * Field names mirror the table's columns, such as C_PORT_CODE and N_TD_MONEY, and the rows link
 * parent to child through c_IDEN_SUB. Most text fields start as empty strings and all amounts
 * start as zero, so unset values read as non-null. The two identifiers, the dates and the formula
 * details start null, and c_DATA_IDF starts as "Z".
 */
package com.brabelor.data.ac.syhhtrade.pojo;

import com.brabelor.data.ac.syhhformula.pojo.SyhhFormula;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

public class SyhhTrade extends AuditableParamPojo {

	/**
	 * Fixed so that serialized instances still deserialize; changing it makes earlier serialized
	 * forms unreadable.
	 */
	private static final long serialVersionUID = 7137054461130594539L;
	
	private String c_IDEN;//标识(OUT)
	/**
	 * In the tree queries this holds the parent's C_IDEN, or '[root]' for a top-level row. It
	 * starts null, so a new row has no parent until one is set.
	 */
	private String c_IDEN_SUB;//子标识
	/**
	 * An empty-string default lets callers compare or concatenate without a null check, but any
	 * setter can still store null.
	 */
	private String c_PORT_CODE = "";//组合代码
	private String c_SEC_CODE = "";//证券代码
	private String c_SEC_VAR_CODE = "";//品种代码
	private String c_DC_CODE = "";//内部业务代码
	private String c_DV_TYPE_SUB = "";//交易子类别
	private String c_TD_TYPE = "";//交易类型
	private String c_TD_NO = "";//交易编号
	private String c_DT_CODE = "";//债券代码
	private String c_DTA_CODE = "";//投资经理
	private String c_TD_CHAN_CODE = "";//交易渠道
	private String c_DV_INVEST_CLS = "";//投资类型
	private String c_DV_ISSUE_MODE = "";//发行类型
	
	/**
	 * None of the four dates has a default, so each is null until set.
	 */
	private Date d_TRADE;//交易日期
	private Date d_SETT_FIRST;//首次结算日
	private Date d_SETT_DUE;//结算日期
	private Date d_SETT_FACT;//实际结算日期
	/**
	 * new BigDecimal(0) has scale 0, and BigDecimal.equals is scale-sensitive. For example, new
	 * BigDecimal("0.00").equals(n_TD_MONEY) is false on a fresh bean. Use compareTo to test these
	 * amounts for zero.
	 */
	private BigDecimal n_TD_MONEY = new BigDecimal(0);//投资金额
	private BigDecimal n_BJ_MONEY = new BigDecimal(0);//本金
	private BigDecimal n_INTEREST = new BigDecimal(0);//息费
	private String c_CA_CODE_SETT = "";//币种 T_I_BS_CA (OUT)
	private String c_DV_RTA = "";//浮动利率算法(基本值)
	private String c_DV_RTA_I = "";//浮动算法(指数)
	private BigDecimal n_RATE = new BigDecimal(0);//利差
	private BigDecimal n_RATE_I = new BigDecimal(0);//算法乘数
	private String c_DV_RSD = "";//举例小数位算法
	private String c_DV_RSD_I = "";//算法(指数)
	/**
	 * Defaults to "Z" rather than empty, unlike the other text fields.
	 */
	private String c_DATA_IDF = "Z";//数据标识
	private String c_CFG_CODE = "";//定制编号
	private Date d_DATE;//日期
	private String c_DESC = "";//备注
	private String c_FLOAT_ALGO_BF = "";//浮动利率算法(基本值)
	private String c_FLOAT_ALGO_DF = "";//浮动利率算法(指数)
	
	/**
	 * Both formula details stay null until set explicitly, so readers must handle null.
	 */
	private SyhhFormula formulaBfDetail = null;
	private SyhhFormula formulaDfDetail = null;
	
	public String getC_IDEN() {
		return c_IDEN;
	}
	public void setC_IDEN(String c_IDEN) {
		this.c_IDEN = c_IDEN;
	}
	public String getC_IDEN_SUB() {
		return c_IDEN_SUB;
	}
	public void setC_IDEN_SUB(String c_IDEN_SUB) {
		this.c_IDEN_SUB = c_IDEN_SUB;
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
	public String getC_DV_TYPE_SUB() {
		return c_DV_TYPE_SUB;
	}
	public void setC_DV_TYPE_SUB(String c_DV_TYPE_SUB) {
		this.c_DV_TYPE_SUB = c_DV_TYPE_SUB;
	}
	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}
	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}
	public String getC_TD_NO() {
		return c_TD_NO;
	}
	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}
	public String getC_DT_CODE() {
		return c_DT_CODE;
	}
	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}
	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}
	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}
	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}
	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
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
	public Date getD_TRADE() {
		return d_TRADE;
	}
	/**
	 * Stores the caller's Date object itself, so later changes to that object show through this
	 * bean and through getD_TRADE. The same holds for every Date setter here.
	 */
	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}
	public Date getD_SETT_FIRST() {
		return d_SETT_FIRST;
	}
	public void setD_SETT_FIRST(Date d_SETT_FIRST) {
		this.d_SETT_FIRST = d_SETT_FIRST;
	}
	public Date getD_SETT_DUE() {
		return d_SETT_DUE;
	}
	public void setD_SETT_DUE(Date d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}
	public Date getD_SETT_FACT() {
		return d_SETT_FACT;
	}
	public void setD_SETT_FACT(Date d_SETT_FACT) {
		this.d_SETT_FACT = d_SETT_FACT;
	}
	public BigDecimal getN_TD_MONEY() {
		return n_TD_MONEY;
	}
	/**
	 * BigDecimal is immutable, so sharing the reference is harmless. Passing null, however,
	 * replaces the zero default.
	 */
	public void setN_TD_MONEY(BigDecimal n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}
	public BigDecimal getN_BJ_MONEY() {
		return n_BJ_MONEY;
	}
	public void setN_BJ_MONEY(BigDecimal n_BJ_MONEY) {
		this.n_BJ_MONEY = n_BJ_MONEY;
	}
	public BigDecimal getN_INTEREST() {
		return n_INTEREST;
	}
	public void setN_INTEREST(BigDecimal n_INTEREST) {
		this.n_INTEREST = n_INTEREST;
	}
	public String getC_CA_CODE_SETT() {
		return c_CA_CODE_SETT;
	}
	public void setC_CA_CODE_SETT(String c_CA_CODE_SETT) {
		this.c_CA_CODE_SETT = c_CA_CODE_SETT;
	}
	public String getC_DV_RTA() {
		return c_DV_RTA;
	}
	public void setC_DV_RTA(String c_DV_RTA) {
		this.c_DV_RTA = c_DV_RTA;
	}
	public String getC_DV_RTA_I() {
		return c_DV_RTA_I;
	}
	public void setC_DV_RTA_I(String c_DV_RTA_I) {
		this.c_DV_RTA_I = c_DV_RTA_I;
	}
	public BigDecimal getN_RATE() {
		return n_RATE;
	}
	public void setN_RATE(BigDecimal n_RATE) {
		this.n_RATE = n_RATE;
	}
	public BigDecimal getN_RATE_I() {
		return n_RATE_I;
	}
	public void setN_RATE_I(BigDecimal n_RATE_I) {
		this.n_RATE_I = n_RATE_I;
	}
	public String getC_DV_RSD() {
		return c_DV_RSD;
	}
	public void setC_DV_RSD(String c_DV_RSD) {
		this.c_DV_RSD = c_DV_RSD;
	}
	public String getC_DV_RSD_I() {
		return c_DV_RSD_I;
	}
	public void setC_DV_RSD_I(String c_DV_RSD_I) {
		this.c_DV_RSD_I = c_DV_RSD_I;
	}
	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}
	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}
	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}
	public void setC_CFG_CODE(String c_CFG_CODE) {
		this.c_CFG_CODE = c_CFG_CODE;
	}
	public Date getD_DATE() {
		return d_DATE;
	}
	public void setD_DATE(Date d_DATE) {
		this.d_DATE = d_DATE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	public String getC_FLOAT_ALGO_BF() {
		return c_FLOAT_ALGO_BF;
	}
	public void setC_FLOAT_ALGO_BF(String c_FLOAT_ALGO_BF) {
		this.c_FLOAT_ALGO_BF = c_FLOAT_ALGO_BF;
	}
	public String getC_FLOAT_ALGO_DF() {
		return c_FLOAT_ALGO_DF;
	}
	public void setC_FLOAT_ALGO_DF(String c_FLOAT_ALGO_DF) {
		this.c_FLOAT_ALGO_DF = c_FLOAT_ALGO_DF;
	}
	public SyhhFormula getFormulaBfDetail() {
		return formulaBfDetail;
	}
	public void setFormulaBfDetail(SyhhFormula formulaBfDetail) {
		this.formulaBfDetail = formulaBfDetail;
	}
	public SyhhFormula getFormulaDfDetail() {
		return formulaDfDetail;
	}
	public void setFormulaDfDetail(SyhhFormula formulaDfDetail) {
		this.formulaDfDetail = formulaDfDetail;
	}
}

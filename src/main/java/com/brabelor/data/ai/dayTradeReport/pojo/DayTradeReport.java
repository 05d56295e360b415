/*
 * Holds one row of the daily trade summary. DayTradeReportSqlBuilder's query has column aliases
 * matching the codes, trade date, fund direction, amount, price, money, average, interest, income,
 * settlement money, the 25 per-code fee sums and other fees; its numeric columns except the
 * average come through NVL, so they arrive as 0 rather than null. The query selects nothing for
 * n_HL, n_TD_PORT_PRICE, n_TD_PORT_MONEY or any n_PORT_* field, so those keep BigDecimal.ZERO
 * unless a setter is called. Every accessor stores or returns the reference as is, with no copying
 * or validation.
 */
package com.brabelor.data.ai.dayTradeReport.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 日成交汇总报表的一行：成交明细（T_D_AC_TRADE_IVT，费用取自 T_D_AC_TRADE_IVT_FEE 按费用代码汇总）及按币种的流入、流出、净额与小计行；金额默认为0
 */
public class DayTradeReport extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 组合代码 */
	private String c_PORT_CODE = "";
	/** 成交日期 */
	private Date d_TRADE;
	/** 证券代码（合计行为合计说明） */
	private String c_SEC_CODE = "";
	/** 市场代码 */
	private String c_MKT_CODE = "";
	/** 交易币种 */
	private String c_DC_CODE = "";
	/** 交易类型 */
	private String c_TD_TYPE = "";
	/** 交易方式 */
	private String c_DT_CODE = "";
	/** 投资分类 */
	private String c_DV_INVEST_CLS = "";
	/** 资金方向：1 流入，-1 流出 */
	private int n_FUND_WAY = 0;
	/** 成交数量 */
	private BigDecimal n_TD_AMOUNT = BigDecimal.ZERO;
	/** 成交价格 */
	private BigDecimal n_TD_PRICE = BigDecimal.ZERO;
	/** 成交金额 */
	private BigDecimal n_TD_MONEY = BigDecimal.ZERO;
	/** 成交均价 */
	private BigDecimal n_AVERAGE = BigDecimal.ZERO;
	/** 债券利息 */
	private BigDecimal n_INTEREST = BigDecimal.ZERO;
	/** 回购收益 */
	private BigDecimal n_INCOME = BigDecimal.ZERO;
	/** 应结算金额 */
	private BigDecimal n_SETT_MONEY_DUE = BigDecimal.ZERO;
	/** 其他费用 */
	private BigDecimal n_QTFY = BigDecimal.ZERO;
	/** 汇率（交易币种折组合币种） */
	private BigDecimal n_HL = BigDecimal.ZERO;
	/** 费用 YJL_JYJ */
	private BigDecimal n_YJL_JYJ = BigDecimal.ZERO;
	/** 费用 ZQL_YHS */
	private BigDecimal n_ZQL_YHS = BigDecimal.ZERO;
	/** 费用 ZQL_JSOF */
	private BigDecimal n_ZQL_JSOF = BigDecimal.ZERO;
	/** 费用 ZQL_GHF */
	private BigDecimal n_ZQL_GHF = BigDecimal.ZERO;
	/** 费用 ZQL_ZGF */
	private BigDecimal n_ZQL_ZGF = BigDecimal.ZERO;
	/** 费用 YFL_FXJ */
	private BigDecimal n_YFL_FXJ = BigDecimal.ZERO;
	/** 费用 ZQL_JSUF */
	private BigDecimal n_ZQL_JSUF = BigDecimal.ZERO;
	/** 费用 ZQL_JYF */
	private BigDecimal n_ZQL_JYF = BigDecimal.ZERO;
	/** 费用 XSL_ZCF */
	private BigDecimal n_XSL_ZCF = BigDecimal.ZERO;
	/** 费用 XSL_BCF */
	private BigDecimal n_XSL_BCF = BigDecimal.ZERO;
	/** 费用 ZQL_JYSXF */
	private BigDecimal n_ZQL_JYSXF = BigDecimal.ZERO;
	/** 费用 ZQL_JSFWF */
	private BigDecimal n_ZQL_JSFWF = BigDecimal.ZERO;
	/** 费用 ZQL_JYSXF_SQS */
	private BigDecimal n_ZQL_JYSXF_SQS = BigDecimal.ZERO;
	/** 费用 ZQL_JSFWF_SQS */
	private BigDecimal n_ZQL_JSFWF_SQS = BigDecimal.ZERO;
	/** 费用 ZQL_YHSXF */
	private BigDecimal n_ZQL_YHSXF = BigDecimal.ZERO;
	/** 费用 ZQL_ZYDJF */
	private BigDecimal n_ZQL_ZYDJF = BigDecimal.ZERO;
	/** 费用 SSL_RGF */
	private BigDecimal n_SSL_RGF = BigDecimal.ZERO;
	/** 费用 SSL_SGF */
	private BigDecimal n_SSL_SGF = BigDecimal.ZERO;
	/** 费用 SSL_SHF */
	private BigDecimal n_SSL_SHF = BigDecimal.ZERO;
	/** 费用 YSPL_JGSXF */
	private BigDecimal n_YSPL_JGSXF = BigDecimal.ZERO;
	/** 费用 ZQL_ZTGF */
	private BigDecimal n_ZQL_ZTGF = BigDecimal.ZERO;
	/** 费用 QTL_HKF */
	private BigDecimal n_QTL_HKF = BigDecimal.ZERO;
	/** 费用 YFL_QSGHF */
	private BigDecimal n_YFL_QSGHF = BigDecimal.ZERO;
	/** 费用 YSPL_JYYJ */
	private BigDecimal n_YSPL_JYYJ = BigDecimal.ZERO;
	/** 费用 YSPL_JGYJ */
	private BigDecimal n_YSPL_JGYJ = BigDecimal.ZERO;
	/** 成交价格（组合币种） */
	private BigDecimal n_TD_PORT_PRICE = BigDecimal.ZERO;
	/** 成交金额（组合币种） */
	private BigDecimal n_TD_PORT_MONEY = BigDecimal.ZERO;
	/** JYJ（组合币种） */
	private BigDecimal n_PORT_JYJ = BigDecimal.ZERO;
	/** JYF（组合币种） */
	private BigDecimal n_PORT_JYF = BigDecimal.ZERO;
	/** INTEREST（组合币种） */
	private BigDecimal n_PORT_INTEREST = BigDecimal.ZERO;
	/** INCOME（组合币种） */
	private BigDecimal n_PORT_INCOME = BigDecimal.ZERO;
	/** SETT_MONEY_DUE（组合币种） */
	private BigDecimal n_PORT_SETT_MONEY_DUE = BigDecimal.ZERO;
	/** YHS（组合币种） */
	private BigDecimal n_PORT_YHS = BigDecimal.ZERO;
	/** JSOF（组合币种） */
	private BigDecimal n_PORT_JSOF = BigDecimal.ZERO;
	/** GHF（组合币种） */
	private BigDecimal n_PORT_GHF = BigDecimal.ZERO;
	/** ZGF（组合币种） */
	private BigDecimal n_PORT_ZGF = BigDecimal.ZERO;
	/** FXJ（组合币种） */
	private BigDecimal n_PORT_FXJ = BigDecimal.ZERO;
	/** QTFY（组合币种） */
	private BigDecimal n_PORT_QTFY = BigDecimal.ZERO;
	/** AVERAGE（组合币种） */
	private BigDecimal n_PORT_AVERAGE = BigDecimal.ZERO;
	/** JSUF（组合币种） */
	private BigDecimal n_PORT_JSUF = BigDecimal.ZERO;
	/** ZCF（组合币种） */
	private BigDecimal n_PORT_ZCF = BigDecimal.ZERO;
	/** BCF（组合币种） */
	private BigDecimal n_PORT_BCF = BigDecimal.ZERO;
	/** JYSXF（组合币种） */
	private BigDecimal n_PORT_JYSXF = BigDecimal.ZERO;
	/** JSFWF（组合币种） */
	private BigDecimal n_PORT_JSFWF = BigDecimal.ZERO;
	/** JYSXF_SQS（组合币种） */
	private BigDecimal n_PORT_JYSXF_SQS = BigDecimal.ZERO;
	/** JSFWF_SQS（组合币种） */
	private BigDecimal n_PORT_JSFWF_SQS = BigDecimal.ZERO;
	/** YHSXF（组合币种） */
	private BigDecimal n_PORT_YHSXF = BigDecimal.ZERO;
	/** ZYDJF（组合币种） */
	private BigDecimal n_PORT_ZYDJF = BigDecimal.ZERO;
	/** RGF（组合币种） */
	private BigDecimal n_PORT_RGF = BigDecimal.ZERO;
	/** SGF（组合币种） */
	private BigDecimal n_PORT_SGF = BigDecimal.ZERO;
	/** SHF（组合币种） */
	private BigDecimal n_PORT_SHF = BigDecimal.ZERO;
	/** JGSXF（组合币种） */
	private BigDecimal n_PORT_JGSXF = BigDecimal.ZERO;
	/** ZTGF（组合币种） */
	private BigDecimal n_PORT_ZTGF = BigDecimal.ZERO;
	/** HKF（组合币种） */
	private BigDecimal n_PORT_HKF = BigDecimal.ZERO;
	/** QSGHF（组合币种） */
	private BigDecimal n_PORT_QSGHF = BigDecimal.ZERO;
	/** JYYJ（组合币种） */
	private BigDecimal n_PORT_JYYJ = BigDecimal.ZERO;
	/** JGYJ（组合币种） */
	private BigDecimal n_PORT_JGYJ = BigDecimal.ZERO;

	/**
	 * Rows are ordered by portfolio code first, then by currency, trade date, security code and
	 * trade id.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Null until set. The D_BEGIN, D_END and D_TRADE filters compare this column with directly
	 * bound values.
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

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	/**
	 * The currency is the second sort key, so the rows of one currency within a portfolio stay
	 * together.
	 */
	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	/**
	 * The values ZQJY and HGJY decide whether the trade's N_INCOME lands in n_INTEREST or in
	 * n_INCOME.
	 */
	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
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

	/**
	 * This is 0 when the trade column is null, because the query applies NVL.
	 */
	public int getN_FUND_WAY() {
		return n_FUND_WAY;
	}

	public void setN_FUND_WAY(int n_FUND_WAY) {
		this.n_FUND_WAY = n_FUND_WAY;
	}

	/**
	 * Also the divisor of n_AVERAGE; an amount of 0 yields an average of 0.
	 */
	public BigDecimal getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(BigDecimal n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public BigDecimal getN_TD_PRICE() {
		return n_TD_PRICE;
	}

	public void setN_TD_PRICE(BigDecimal n_TD_PRICE) {
		this.n_TD_PRICE = n_TD_PRICE;
	}

	public BigDecimal getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(BigDecimal n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}

	/**
	 * Computed in SQL, not here; nothing in this class recomputes it when amount or money is set.
	 */
	public BigDecimal getN_AVERAGE() {
		return n_AVERAGE;
	}

	public void setN_AVERAGE(BigDecimal n_AVERAGE) {
		this.n_AVERAGE = n_AVERAGE;
	}

	/**
	 * Non-zero only for ZQJY trades, where it holds that trade's N_INCOME.
	 */
	public BigDecimal getN_INTEREST() {
		return n_INTEREST;
	}

	public void setN_INTEREST(BigDecimal n_INTEREST) {
		this.n_INTEREST = n_INTEREST;
	}

	/**
	 * Non-zero only for HGJY trades; for ZQJY trades the same source value appears in n_INTEREST
	 * instead.
	 */
	public BigDecimal getN_INCOME() {
		return n_INCOME;
	}

	public void setN_INCOME(BigDecimal n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	/**
	 * Arrives as 0 when the trade column is null, because of NVL.
	 */
	public BigDecimal getN_SETT_MONEY_DUE() {
		return n_SETT_MONEY_DUE;
	}

	public void setN_SETT_MONEY_DUE(BigDecimal n_SETT_MONEY_DUE) {
		this.n_SETT_MONEY_DUE = n_SETT_MONEY_DUE;
	}

	/**
	 * The sum of fee rows whose code is outside the 25 named fee columns. A fee row with a null
	 * code lands in neither this nor any named column.
	 */
	public BigDecimal getN_QTFY() {
		return n_QTFY;
	}

	public void setN_QTFY(BigDecimal n_QTFY) {
		this.n_QTFY = n_QTFY;
	}

	/**
	 * The exchange rate is not selected by the query, so it stays ZERO unless set, and no code
	 * here multiplies by it.
	 */
	public BigDecimal getN_HL() {
		return n_HL;
	}

	public void setN_HL(BigDecimal n_HL) {
		this.n_HL = n_HL;
	}

	/**
	 * Each per-code fee field is the sum of the trade's fee rows with that code, and 0 when the
	 * trade has no such row.
	 */
	public BigDecimal getN_YJL_JYJ() {
		return n_YJL_JYJ;
	}

	/**
	 * The fee setters accept null, which replaces the ZERO default, so code that adds these fields
	 * would then meet a null.
	 */
	public void setN_YJL_JYJ(BigDecimal n_YJL_JYJ) {
		this.n_YJL_JYJ = n_YJL_JYJ;
	}

	public BigDecimal getN_ZQL_YHS() {
		return n_ZQL_YHS;
	}

	public void setN_ZQL_YHS(BigDecimal n_ZQL_YHS) {
		this.n_ZQL_YHS = n_ZQL_YHS;
	}

	public BigDecimal getN_ZQL_JSOF() {
		return n_ZQL_JSOF;
	}

	public void setN_ZQL_JSOF(BigDecimal n_ZQL_JSOF) {
		this.n_ZQL_JSOF = n_ZQL_JSOF;
	}

	public BigDecimal getN_ZQL_GHF() {
		return n_ZQL_GHF;
	}

	public void setN_ZQL_GHF(BigDecimal n_ZQL_GHF) {
		this.n_ZQL_GHF = n_ZQL_GHF;
	}

	public BigDecimal getN_ZQL_ZGF() {
		return n_ZQL_ZGF;
	}

	public void setN_ZQL_ZGF(BigDecimal n_ZQL_ZGF) {
		this.n_ZQL_ZGF = n_ZQL_ZGF;
	}

	public BigDecimal getN_YFL_FXJ() {
		return n_YFL_FXJ;
	}

	public void setN_YFL_FXJ(BigDecimal n_YFL_FXJ) {
		this.n_YFL_FXJ = n_YFL_FXJ;
	}

	/**
	 * ZQL_JSUF and ZQL_JSOF are distinct codes with separate sums, and neither is folded into the
	 * other.
	 */
	public BigDecimal getN_ZQL_JSUF() {
		return n_ZQL_JSUF;
	}

	public void setN_ZQL_JSUF(BigDecimal n_ZQL_JSUF) {
		this.n_ZQL_JSUF = n_ZQL_JSUF;
	}

	public BigDecimal getN_ZQL_JYF() {
		return n_ZQL_JYF;
	}

	public void setN_ZQL_JYF(BigDecimal n_ZQL_JYF) {
		this.n_ZQL_JYF = n_ZQL_JYF;
	}

	public BigDecimal getN_XSL_ZCF() {
		return n_XSL_ZCF;
	}

	public void setN_XSL_ZCF(BigDecimal n_XSL_ZCF) {
		this.n_XSL_ZCF = n_XSL_ZCF;
	}

	public BigDecimal getN_XSL_BCF() {
		return n_XSL_BCF;
	}

	public void setN_XSL_BCF(BigDecimal n_XSL_BCF) {
		this.n_XSL_BCF = n_XSL_BCF;
	}

	public BigDecimal getN_ZQL_JYSXF() {
		return n_ZQL_JYSXF;
	}

	public void setN_ZQL_JYSXF(BigDecimal n_ZQL_JYSXF) {
		this.n_ZQL_JYSXF = n_ZQL_JYSXF;
	}

	public BigDecimal getN_ZQL_JSFWF() {
		return n_ZQL_JSFWF;
	}

	public void setN_ZQL_JSFWF(BigDecimal n_ZQL_JSFWF) {
		this.n_ZQL_JSFWF = n_ZQL_JSFWF;
	}

	/**
	 * The _SQS codes are separate from ZQL_JYSXF and ZQL_JSFWF, so each has its own column and
	 * sum.
	 */
	public BigDecimal getN_ZQL_JYSXF_SQS() {
		return n_ZQL_JYSXF_SQS;
	}

	public void setN_ZQL_JYSXF_SQS(BigDecimal n_ZQL_JYSXF_SQS) {
		this.n_ZQL_JYSXF_SQS = n_ZQL_JYSXF_SQS;
	}

	public BigDecimal getN_ZQL_JSFWF_SQS() {
		return n_ZQL_JSFWF_SQS;
	}

	public void setN_ZQL_JSFWF_SQS(BigDecimal n_ZQL_JSFWF_SQS) {
		this.n_ZQL_JSFWF_SQS = n_ZQL_JSFWF_SQS;
	}

	public BigDecimal getN_ZQL_YHSXF() {
		return n_ZQL_YHSXF;
	}

	public void setN_ZQL_YHSXF(BigDecimal n_ZQL_YHSXF) {
		this.n_ZQL_YHSXF = n_ZQL_YHSXF;
	}

	public BigDecimal getN_ZQL_ZYDJF() {
		return n_ZQL_ZYDJF;
	}

	public void setN_ZQL_ZYDJF(BigDecimal n_ZQL_ZYDJF) {
		this.n_ZQL_ZYDJF = n_ZQL_ZYDJF;
	}

	public BigDecimal getN_SSL_RGF() {
		return n_SSL_RGF;
	}

	public void setN_SSL_RGF(BigDecimal n_SSL_RGF) {
		this.n_SSL_RGF = n_SSL_RGF;
	}

	public BigDecimal getN_SSL_SGF() {
		return n_SSL_SGF;
	}

	public void setN_SSL_SGF(BigDecimal n_SSL_SGF) {
		this.n_SSL_SGF = n_SSL_SGF;
	}

	public BigDecimal getN_SSL_SHF() {
		return n_SSL_SHF;
	}

	public void setN_SSL_SHF(BigDecimal n_SSL_SHF) {
		this.n_SSL_SHF = n_SSL_SHF;
	}

	public BigDecimal getN_YSPL_JGSXF() {
		return n_YSPL_JGSXF;
	}

	public void setN_YSPL_JGSXF(BigDecimal n_YSPL_JGSXF) {
		this.n_YSPL_JGSXF = n_YSPL_JGSXF;
	}

	public BigDecimal getN_ZQL_ZTGF() {
		return n_ZQL_ZTGF;
	}

	public void setN_ZQL_ZTGF(BigDecimal n_ZQL_ZTGF) {
		this.n_ZQL_ZTGF = n_ZQL_ZTGF;
	}

	public BigDecimal getN_QTL_HKF() {
		return n_QTL_HKF;
	}

	public void setN_QTL_HKF(BigDecimal n_QTL_HKF) {
		this.n_QTL_HKF = n_QTL_HKF;
	}

	public BigDecimal getN_YFL_QSGHF() {
		return n_YFL_QSGHF;
	}

	public void setN_YFL_QSGHF(BigDecimal n_YFL_QSGHF) {
		this.n_YFL_QSGHF = n_YFL_QSGHF;
	}

	public BigDecimal getN_YSPL_JYYJ() {
		return n_YSPL_JYYJ;
	}

	public void setN_YSPL_JYYJ(BigDecimal n_YSPL_JYYJ) {
		this.n_YSPL_JYYJ = n_YSPL_JYYJ;
	}

	/**
	 * Last of the 25 per-code fees. A new code needs a field here, a select entry and a SUM in the
	 * query, and a place in the query's NOT IN list.
	 */
	public BigDecimal getN_YSPL_JGYJ() {
		return n_YSPL_JGYJ;
	}

	public void setN_YSPL_JGYJ(BigDecimal n_YSPL_JGYJ) {
		this.n_YSPL_JGYJ = n_YSPL_JGYJ;
	}

	/**
	 * The portfolio-currency price and money are not selected by the query; they remain ZERO until
	 * set.
	 */
	public BigDecimal getN_TD_PORT_PRICE() {
		return n_TD_PORT_PRICE;
	}

	public void setN_TD_PORT_PRICE(BigDecimal n_TD_PORT_PRICE) {
		this.n_TD_PORT_PRICE = n_TD_PORT_PRICE;
	}

	public BigDecimal getN_TD_PORT_MONEY() {
		return n_TD_PORT_MONEY;
	}

	public void setN_TD_PORT_MONEY(BigDecimal n_TD_PORT_MONEY) {
		this.n_TD_PORT_MONEY = n_TD_PORT_MONEY;
	}

	/**
	 * No n_PORT_* field has a column in the query. Each starts as ZERO and changes only through
	 * its setter.
	 */
	public BigDecimal getN_PORT_JYJ() {
		return n_PORT_JYJ;
	}

	public void setN_PORT_JYJ(BigDecimal n_PORT_JYJ) {
		this.n_PORT_JYJ = n_PORT_JYJ;
	}

	public BigDecimal getN_PORT_JYF() {
		return n_PORT_JYF;
	}

	public void setN_PORT_JYF(BigDecimal n_PORT_JYF) {
		this.n_PORT_JYF = n_PORT_JYF;
	}

	public BigDecimal getN_PORT_INTEREST() {
		return n_PORT_INTEREST;
	}

	public void setN_PORT_INTEREST(BigDecimal n_PORT_INTEREST) {
		this.n_PORT_INTEREST = n_PORT_INTEREST;
	}

	public BigDecimal getN_PORT_INCOME() {
		return n_PORT_INCOME;
	}

	public void setN_PORT_INCOME(BigDecimal n_PORT_INCOME) {
		this.n_PORT_INCOME = n_PORT_INCOME;
	}

	public BigDecimal getN_PORT_SETT_MONEY_DUE() {
		return n_PORT_SETT_MONEY_DUE;
	}

	public void setN_PORT_SETT_MONEY_DUE(BigDecimal n_PORT_SETT_MONEY_DUE) {
		this.n_PORT_SETT_MONEY_DUE = n_PORT_SETT_MONEY_DUE;
	}

	public BigDecimal getN_PORT_YHS() {
		return n_PORT_YHS;
	}

	public void setN_PORT_YHS(BigDecimal n_PORT_YHS) {
		this.n_PORT_YHS = n_PORT_YHS;
	}

	public BigDecimal getN_PORT_JSOF() {
		return n_PORT_JSOF;
	}

	public void setN_PORT_JSOF(BigDecimal n_PORT_JSOF) {
		this.n_PORT_JSOF = n_PORT_JSOF;
	}

	public BigDecimal getN_PORT_GHF() {
		return n_PORT_GHF;
	}

	public void setN_PORT_GHF(BigDecimal n_PORT_GHF) {
		this.n_PORT_GHF = n_PORT_GHF;
	}

	public BigDecimal getN_PORT_ZGF() {
		return n_PORT_ZGF;
	}

	public void setN_PORT_ZGF(BigDecimal n_PORT_ZGF) {
		this.n_PORT_ZGF = n_PORT_ZGF;
	}

	public BigDecimal getN_PORT_FXJ() {
		return n_PORT_FXJ;
	}

	public void setN_PORT_FXJ(BigDecimal n_PORT_FXJ) {
		this.n_PORT_FXJ = n_PORT_FXJ;
	}

	/**
	 * n_PORT_QTFY has no query column either; n_QTFY is the only other-fee value the query
	 * supplies.
	 */
	public BigDecimal getN_PORT_QTFY() {
		return n_PORT_QTFY;
	}

	public void setN_PORT_QTFY(BigDecimal n_PORT_QTFY) {
		this.n_PORT_QTFY = n_PORT_QTFY;
	}

	/**
	 * nothing here derives n_PORT_AVERAGE from n_AVERAGE or from the portfolio-currency money and
	 * amount.
	 */
	public BigDecimal getN_PORT_AVERAGE() {
		return n_PORT_AVERAGE;
	}

	public void setN_PORT_AVERAGE(BigDecimal n_PORT_AVERAGE) {
		this.n_PORT_AVERAGE = n_PORT_AVERAGE;
	}

	public BigDecimal getN_PORT_JSUF() {
		return n_PORT_JSUF;
	}

	public void setN_PORT_JSUF(BigDecimal n_PORT_JSUF) {
		this.n_PORT_JSUF = n_PORT_JSUF;
	}

	public BigDecimal getN_PORT_ZCF() {
		return n_PORT_ZCF;
	}

	public void setN_PORT_ZCF(BigDecimal n_PORT_ZCF) {
		this.n_PORT_ZCF = n_PORT_ZCF;
	}

	public BigDecimal getN_PORT_BCF() {
		return n_PORT_BCF;
	}

	public void setN_PORT_BCF(BigDecimal n_PORT_BCF) {
		this.n_PORT_BCF = n_PORT_BCF;
	}

	public BigDecimal getN_PORT_JYSXF() {
		return n_PORT_JYSXF;
	}

	public void setN_PORT_JYSXF(BigDecimal n_PORT_JYSXF) {
		this.n_PORT_JYSXF = n_PORT_JYSXF;
	}

	public BigDecimal getN_PORT_JSFWF() {
		return n_PORT_JSFWF;
	}

	public void setN_PORT_JSFWF(BigDecimal n_PORT_JSFWF) {
		this.n_PORT_JSFWF = n_PORT_JSFWF;
	}

	public BigDecimal getN_PORT_JYSXF_SQS() {
		return n_PORT_JYSXF_SQS;
	}

	public void setN_PORT_JYSXF_SQS(BigDecimal n_PORT_JYSXF_SQS) {
		this.n_PORT_JYSXF_SQS = n_PORT_JYSXF_SQS;
	}

	public BigDecimal getN_PORT_JSFWF_SQS() {
		return n_PORT_JSFWF_SQS;
	}

	public void setN_PORT_JSFWF_SQS(BigDecimal n_PORT_JSFWF_SQS) {
		this.n_PORT_JSFWF_SQS = n_PORT_JSFWF_SQS;
	}

	public BigDecimal getN_PORT_YHSXF() {
		return n_PORT_YHSXF;
	}

	public void setN_PORT_YHSXF(BigDecimal n_PORT_YHSXF) {
		this.n_PORT_YHSXF = n_PORT_YHSXF;
	}

	public BigDecimal getN_PORT_ZYDJF() {
		return n_PORT_ZYDJF;
	}

	public void setN_PORT_ZYDJF(BigDecimal n_PORT_ZYDJF) {
		this.n_PORT_ZYDJF = n_PORT_ZYDJF;
	}

	public BigDecimal getN_PORT_RGF() {
		return n_PORT_RGF;
	}

	public void setN_PORT_RGF(BigDecimal n_PORT_RGF) {
		this.n_PORT_RGF = n_PORT_RGF;
	}

	public BigDecimal getN_PORT_SGF() {
		return n_PORT_SGF;
	}

	public void setN_PORT_SGF(BigDecimal n_PORT_SGF) {
		this.n_PORT_SGF = n_PORT_SGF;
	}

	public BigDecimal getN_PORT_SHF() {
		return n_PORT_SHF;
	}

	public void setN_PORT_SHF(BigDecimal n_PORT_SHF) {
		this.n_PORT_SHF = n_PORT_SHF;
	}

	public BigDecimal getN_PORT_JGSXF() {
		return n_PORT_JGSXF;
	}

	public void setN_PORT_JGSXF(BigDecimal n_PORT_JGSXF) {
		this.n_PORT_JGSXF = n_PORT_JGSXF;
	}

	public BigDecimal getN_PORT_ZTGF() {
		return n_PORT_ZTGF;
	}

	public void setN_PORT_ZTGF(BigDecimal n_PORT_ZTGF) {
		this.n_PORT_ZTGF = n_PORT_ZTGF;
	}

	public BigDecimal getN_PORT_HKF() {
		return n_PORT_HKF;
	}

	public void setN_PORT_HKF(BigDecimal n_PORT_HKF) {
		this.n_PORT_HKF = n_PORT_HKF;
	}

	public BigDecimal getN_PORT_QSGHF() {
		return n_PORT_QSGHF;
	}

	public void setN_PORT_QSGHF(BigDecimal n_PORT_QSGHF) {
		this.n_PORT_QSGHF = n_PORT_QSGHF;
	}

	public BigDecimal getN_PORT_JYYJ() {
		return n_PORT_JYYJ;
	}

	public void setN_PORT_JYYJ(BigDecimal n_PORT_JYYJ) {
		this.n_PORT_JYYJ = n_PORT_JYYJ;
	}

	public BigDecimal getN_PORT_JGYJ() {
		return n_PORT_JGYJ;
	}

	/**
	 * The final setter. Like all the others, it stores the reference it is given, null included.
	 */
	public void setN_PORT_JGYJ(BigDecimal n_PORT_JGYJ) {
		this.n_PORT_JGYJ = n_PORT_JGYJ;
	}
}

/*
 * A mutable data holder for one cost-book row. It holds string codes that classify a position, a
 * book date, and BigDecimal quantity, cost, price and IV figures, each with a plain getter and
 * setter. Every string field starts as an empty string and every BigDecimal starts as
 * BigDecimal.ZERO, so a freshly built object reads as blank and zero rather than null; only
 * d_BOOK_DATE starts null. No setter checks its argument and no figure is computed or
 * cross-checked, so callers may fill and read fields in any order.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.pojo;

import com.brabelor.framework.api.common.co.ParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Adds only fields and accessors to ParamPojo. No method here overrides an inherited one, so
 * equality, hashing and toString are whatever ParamPojo or Object provide.
 */
public class CostBook extends ParamPojo {
	/**serialVersionUID*/
	private static final long serialVersionUID = 1L;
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
	//期初数量
	private BigDecimal n_AMOUNT_LAST=BigDecimal.ZERO;
	//买入数量
	private BigDecimal n_AMOUNT_IN= BigDecimal.ZERO;
	//卖出数量
	private BigDecimal n_AMOUNT_OUT= BigDecimal.ZERO;
	//结余数量
	private BigDecimal n_AMOUNT_BAL= BigDecimal.ZERO;
	//期初成本
	private BigDecimal n_COST_LAST= BigDecimal.ZERO;
	//买入成本
	private BigDecimal n_COST_IN= BigDecimal.ZERO;
	//卖出成本
	private BigDecimal n_COST_OUT= BigDecimal.ZERO;
	//结余成本
	private BigDecimal n_COST_BAL= BigDecimal.ZERO;
	//结余价格
	private BigDecimal n_PRICE= BigDecimal.ZERO;
	//期初IV
	private BigDecimal n_IV_LAST= BigDecimal.ZERO;
	//IV发生数
	private BigDecimal n_IV_VAL= BigDecimal.ZERO;
	//IV余额
	private BigDecimal n_IV_BAL= BigDecimal.ZERO;
	//期初成本（原币）
	private BigDecimal n_COST_LAST_ORIG= BigDecimal.ZERO;
	//买入成本（原币）
	private BigDecimal n_COST_IN_ORIG= BigDecimal.ZERO;
	//卖出成本（原币）
	private BigDecimal n_COST_OUT_ORIG= BigDecimal.ZERO;
	//结余成本（原币）
	private BigDecimal n_COST_BAL_ORIG= BigDecimal.ZERO;
	//期初IV（原币）
	private BigDecimal n_IV_LAST_ORIG= BigDecimal.ZERO;
	//IV发生数（原币）
	private BigDecimal n_IV_VAL_ORIG= BigDecimal.ZERO;
	//IV余额（原币）
	private BigDecimal n_IV_BAL_ORIG= BigDecimal.ZERO;
	//组合分类
	private String c_PORT_CLS_CODE="";
	//品种期限
	private String c_DV_VAR_DUR="";
	//通道代码
	private String c_CA_CODE="";
	//账户类型
	private String c_DV_ACC_TYPE="";
	//特殊费用
	private String c_FEE_CODE="";
	//费用类型
	private String c_DV_FEE_TYPE="";
	//交易对手
	private String c_NET_CODE="";
	/**
	 * Defaults to an empty string like the other code fields, and its setter stores whatever it is
	 * given, null included.
	 */
	private String c_DT_CODE="";
	private String c_DS_CODE="";
	//交易渠道代码
	private String c_TD_CHAN_CODE="";
	/**
	 * Returns the empty string, not null, when the setter was never called.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	/**
	 * Returns null until setD_BOOK_DATE is called, unlike every other field, which defaults to
	 * empty or zero. The Date returned is the stored instance itself, so changing it through the
	 * caller's reference changes this record too.
	 */
	public Date getD_BOOK_DATE() {
		return d_BOOK_DATE;
	}
	/**
	 * Keeps the caller's Date reference as is, without copying it.
	 */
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
	/**
	 * BigDecimal is immutable, so a reader cannot alter the stored figure through the returned
	 * value.
	 */
	public BigDecimal getN_AMOUNT_LAST() {
		return n_AMOUNT_LAST;
	}
	/**
	 * Any value, null included, replaces the ZERO default. A value such as new BigDecimal("0.00")
	 * is not equal to BigDecimal.ZERO under equals, because the scales are 2 and 0, while
	 * compareTo gives 0, so zero checks on these figures should use compareTo.
	 */
	public void setN_AMOUNT_LAST(BigDecimal n_AMOUNT_LAST) {
		this.n_AMOUNT_LAST = n_AMOUNT_LAST;
	}
	public BigDecimal getN_AMOUNT_IN() {
		return n_AMOUNT_IN;
	}
	public void setN_AMOUNT_IN(BigDecimal n_AMOUNT_IN) {
		this.n_AMOUNT_IN = n_AMOUNT_IN;
	}
	public BigDecimal getN_AMOUNT_OUT() {
		return n_AMOUNT_OUT;
	}
	public void setN_AMOUNT_OUT(BigDecimal n_AMOUNT_OUT) {
		this.n_AMOUNT_OUT = n_AMOUNT_OUT;
	}
	/**
	 * Returns exactly the stored value. The balance is not computed from the opening, in and out
	 * amounts here, so it stays ZERO until it is set.
	 */
	public BigDecimal getN_AMOUNT_BAL() {
		return n_AMOUNT_BAL;
	}
	public void setN_AMOUNT_BAL(BigDecimal n_AMOUNT_BAL) {
		this.n_AMOUNT_BAL = n_AMOUNT_BAL;
	}
	public BigDecimal getN_COST_LAST() {
		return n_COST_LAST;
	}
	public void setN_COST_LAST(BigDecimal n_COST_LAST) {
		this.n_COST_LAST = n_COST_LAST;
	}
	public BigDecimal getN_COST_IN() {
		return n_COST_IN;
	}
	public void setN_COST_IN(BigDecimal n_COST_IN) {
		this.n_COST_IN = n_COST_IN;
	}
	public BigDecimal getN_COST_OUT() {
		return n_COST_OUT;
	}
	public void setN_COST_OUT(BigDecimal n_COST_OUT) {
		this.n_COST_OUT = n_COST_OUT;
	}
	public BigDecimal getN_COST_BAL() {
		return n_COST_BAL;
	}
	public void setN_COST_BAL(BigDecimal n_COST_BAL) {
		this.n_COST_BAL = n_COST_BAL;
	}
	/**
	 * Stored on its own and not derived here from n_COST_BAL and n_AMOUNT_BAL, so this class never
	 * divides by a zero balance.
	 */
	public BigDecimal getN_PRICE() {
		return n_PRICE;
	}
	public void setN_PRICE(BigDecimal n_PRICE) {
		this.n_PRICE = n_PRICE;
	}
	public BigDecimal getN_IV_LAST() {
		return n_IV_LAST;
	}
	public void setN_IV_LAST(BigDecimal n_IV_LAST) {
		this.n_IV_LAST = n_IV_LAST;
	}
	public BigDecimal getN_IV_VAL() {
		return n_IV_VAL;
	}
	public void setN_IV_VAL(BigDecimal n_IV_VAL) {
		this.n_IV_VAL = n_IV_VAL;
	}
	public BigDecimal getN_IV_BAL() {
		return n_IV_BAL;
	}
	public void setN_IV_BAL(BigDecimal n_IV_BAL) {
		this.n_IV_BAL = n_IV_BAL;
	}
	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}
	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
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
	public String getC_DV_ACC_TYPE() {
		return c_DV_ACC_TYPE;
	}
	public void setC_DV_ACC_TYPE(String c_DV_ACC_TYPE) {
		this.c_DV_ACC_TYPE = c_DV_ACC_TYPE;
	}
	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}
	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}
	public String getC_DV_FEE_TYPE() {
		return c_DV_FEE_TYPE;
	}
	public void setC_DV_FEE_TYPE(String c_DV_FEE_TYPE) {
		this.c_DV_FEE_TYPE = c_DV_FEE_TYPE;
	}
	public String getC_NET_CODE() {
		return c_NET_CODE;
	}
	public void setC_NET_CODE(String c_NET_CODE) {
		this.c_NET_CODE = c_NET_CODE;
	}
	public String getC_DT_CODE() {
		return c_DT_CODE;
	}
	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}
	public String getC_DS_CODE() {
		return c_DS_CODE;
	}
	public void setC_DS_CODE(String c_DS_CODE) {
		this.c_DS_CODE = c_DS_CODE;
	}
	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}
	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}
	/**
	 * The _ORIG figures sit beside the same-named figures without the suffix, and nothing converts
	 * between them; setting one leaves the other unchanged.
	 */
	public BigDecimal getN_COST_LAST_ORIG() {
		return n_COST_LAST_ORIG;
	}
	public void setN_COST_LAST_ORIG(BigDecimal n_COST_LAST_ORIG) {
		this.n_COST_LAST_ORIG = n_COST_LAST_ORIG;
	}
	public BigDecimal getN_COST_IN_ORIG() {
		return n_COST_IN_ORIG;
	}
	public void setN_COST_IN_ORIG(BigDecimal n_COST_IN_ORIG) {
		this.n_COST_IN_ORIG = n_COST_IN_ORIG;
	}
	public BigDecimal getN_COST_OUT_ORIG() {
		return n_COST_OUT_ORIG;
	}
	public void setN_COST_OUT_ORIG(BigDecimal n_COST_OUT_ORIG) {
		this.n_COST_OUT_ORIG = n_COST_OUT_ORIG;
	}
	public BigDecimal getN_COST_BAL_ORIG() {
		return n_COST_BAL_ORIG;
	}
	public void setN_COST_BAL_ORIG(BigDecimal n_COST_BAL_ORIG) {
		this.n_COST_BAL_ORIG = n_COST_BAL_ORIG;
	}
	public BigDecimal getN_IV_LAST_ORIG() {
		return n_IV_LAST_ORIG;
	}
	public void setN_IV_LAST_ORIG(BigDecimal n_IV_LAST_ORIG) {
		this.n_IV_LAST_ORIG = n_IV_LAST_ORIG;
	}
	public BigDecimal getN_IV_VAL_ORIG() {
		return n_IV_VAL_ORIG;
	}
	public void setN_IV_VAL_ORIG(BigDecimal n_IV_VAL_ORIG) {
		this.n_IV_VAL_ORIG = n_IV_VAL_ORIG;
	}
	/**
	 * Stays ZERO until set; it is not derived from n_IV_LAST_ORIG and n_IV_VAL_ORIG.
	 */
	public BigDecimal getN_IV_BAL_ORIG() {
		return n_IV_BAL_ORIG;
	}
	public void setN_IV_BAL_ORIG(BigDecimal n_IV_BAL_ORIG) {
		this.n_IV_BAL_ORIG = n_IV_BAL_ORIG;
	}

	
}

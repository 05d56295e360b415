/*
 * Holds the cash position of one portfolio for a date: two strings name the portfolio, a Date
 * fixes the day, and the rest are BigDecimal figures. Nothing here computes any figure from
 * another; each getter returns just what its setter last stored, so totals and balances are only
 * as consistent as the code that fills them. Numeric fields start at BigDecimal.ZERO so an
 * unfilled figure adds as zero instead of throwing.
 */
package com.brabelor.data.ac.mulcashbrow.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 多组合现金头寸: the cash figures of one portfolio on one day.
 */
public class MulitCashBrow extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Code and name start as "" rather than null, so equals or concatenation on a fresh object
	 * needs no null check.
	 */
	private String c_PORT_CODE = "";
	private String c_PORT_NAME = "";
	/**
	 * The only field with no non-null default: a new object has no date until setD_DATE is called.
	 */
	private Date d_DATE = null;
	/**
	 * All the BigDecimal fields share the one BigDecimal.ZERO instance; this works because
	 * BigDecimal is immutable, so add or subtract returns a new value and never changes the shared
	 * zero.
	 */
	private BigDecimal n_TODAY_USABLE_CASH = BigDecimal.ZERO;
	private BigDecimal n_PURCHASE_REFUND = BigDecimal.ZERO;
	private BigDecimal n_PURCHASE_IN = BigDecimal.ZERO;
	private BigDecimal n_TRANSFORM_IN = BigDecimal.ZERO;
	private BigDecimal n_BANK_REVERSE_REPO_DUE = BigDecimal.ZERO;
	private BigDecimal n_BANK_BOND_SELL = BigDecimal.ZERO;
	private BigDecimal n_EXCHANGE_REVERSE_REPO_DUE = BigDecimal.ZERO;
	private BigDecimal n_SZ_T2_MONEY_DUE = BigDecimal.ZERO;
	/**
	 * Not summed from the fields above it here; it holds whatever was set, so code that changes an
	 * inflow figure must set this too if the two are to agree.
	 */
	private BigDecimal n_MONEY_IN_TOTAL = BigDecimal.ZERO;
	private BigDecimal n_EXCHANGE_SELL_REPO_DUE = BigDecimal.ZERO;
	private BigDecimal n_NEW_STOCK_PAYMENT = BigDecimal.ZERO;
	private BigDecimal n_REDEEM_MONEY = BigDecimal.ZERO;
	private BigDecimal n_TRANSFORM_OUT = BigDecimal.ZERO;
	private BigDecimal n_CASH_BONUS = BigDecimal.ZERO;
	private BigDecimal n_BANK_SELL_REPO_DUE = BigDecimal.ZERO;
	private BigDecimal n_BANK_T1_REVERSE_REPO_FIRST = BigDecimal.ZERO;
	private BigDecimal n_BANK_BOND_BUY = BigDecimal.ZERO;
	private BigDecimal n_T1_PAY_MONEY = BigDecimal.ZERO;
	private BigDecimal n_BANK_BOND_DISTRIBUTION = BigDecimal.ZERO;
	/**
	 * Like the inflow total, set directly and never derived from the other fields in this class.
	 */
	private BigDecimal n_MONEY_OUT_TOTAL = BigDecimal.ZERO;
	/**
	 * Current, usable and T1 usable cash are three independent values here; none is recomputed
	 * when another changes.
	 */
	private BigDecimal n_CURRENT_CASH = BigDecimal.ZERO;
	private BigDecimal n_USABLE_CASH = BigDecimal.ZERO;
	private BigDecimal n_T1_USABLE_CASH = BigDecimal.ZERO;
	private BigDecimal n_OTHER_CASH = BigDecimal.ZERO;
	/**
	 * The ZQPX and ZQDF amounts come as an EXCHANGE pair and a BANK pair, each field set on its
	 * own.
	 */
	private BigDecimal n_EXCHANGE_ZQPX_MONEY = BigDecimal.ZERO;
	private BigDecimal n_EXCHANGE_ZQDF_MONEY = BigDecimal.ZERO;
	private BigDecimal n_BANK_ZQPX_MONEY = BigDecimal.ZERO;
	private BigDecimal n_BANK_ZQDF_MONEY = BigDecimal.ZERO;
	/**
	 * Like every figure, defaults to zero, so an unset minimum reads as 0 rather than as absent.
	 */
	private BigDecimal n_MIN_USABLE_CASH = BigDecimal.ZERO;
	private BigDecimal n_YYL_GLF = BigDecimal.ZERO;
	private BigDecimal n_YYL_TGF = BigDecimal.ZERO;
	private BigDecimal n_YFK_FY_JY = BigDecimal.ZERO;
	/**
	 * Not derived from any other field here; it must be set explicitly.
	 */
	private BigDecimal n_FEE_TOTAL = BigDecimal.ZERO;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}

	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}

	/**
	 * Returns the stored Date object itself; since java.util.Date is mutable, a caller calling
	 * setTime on it changes the date of this pojo.
	 */
	public Date getD_DATE() {
		return d_DATE;
	}

	/**
	 * Keeps the caller's Date reference without copying it, so later changes to that object show
	 * through here; null is accepted and clears the date.
	 */
	public void setD_DATE(Date d_DATE) {
		this.d_DATE = d_DATE;
	}

	/**
	 * Compare figures with compareTo, not equals: BigDecimal.equals also compares scale, so a
	 * value of 0.00 is not equal to the ZERO default though compareTo returns 0.
	 */
	public BigDecimal getN_TODAY_USABLE_CASH() {
		return n_TODAY_USABLE_CASH;
	}

	/**
	 * Accepts null with no check; after setN_TODAY_USABLE_CASH(null) the getter returns null, so
	 * the zero default no longer protects arithmetic on this figure.
	 */
	public void setN_TODAY_USABLE_CASH(BigDecimal n_TODAY_USABLE_CASH) {
		this.n_TODAY_USABLE_CASH = n_TODAY_USABLE_CASH;
	}

	public BigDecimal getN_PURCHASE_REFUND() {
		return n_PURCHASE_REFUND;
	}

	public void setN_PURCHASE_REFUND(BigDecimal n_PURCHASE_REFUND) {
		this.n_PURCHASE_REFUND = n_PURCHASE_REFUND;
	}

	public BigDecimal getN_PURCHASE_IN() {
		return n_PURCHASE_IN;
	}

	public void setN_PURCHASE_IN(BigDecimal n_PURCHASE_IN) {
		this.n_PURCHASE_IN = n_PURCHASE_IN;
	}

	public BigDecimal getN_TRANSFORM_IN() {
		return n_TRANSFORM_IN;
	}

	public void setN_TRANSFORM_IN(BigDecimal n_TRANSFORM_IN) {
		this.n_TRANSFORM_IN = n_TRANSFORM_IN;
	}

	public BigDecimal getN_BANK_REVERSE_REPO_DUE() {
		return n_BANK_REVERSE_REPO_DUE;
	}

	public void setN_BANK_REVERSE_REPO_DUE(BigDecimal n_BANK_REVERSE_REPO_DUE) {
		this.n_BANK_REVERSE_REPO_DUE = n_BANK_REVERSE_REPO_DUE;
	}

	public BigDecimal getN_BANK_BOND_SELL() {
		return n_BANK_BOND_SELL;
	}

	public void setN_BANK_BOND_SELL(BigDecimal n_BANK_BOND_SELL) {
		this.n_BANK_BOND_SELL = n_BANK_BOND_SELL;
	}

	public BigDecimal getN_EXCHANGE_REVERSE_REPO_DUE() {
		return n_EXCHANGE_REVERSE_REPO_DUE;
	}

	public void setN_EXCHANGE_REVERSE_REPO_DUE(BigDecimal n_EXCHANGE_REVERSE_REPO_DUE) {
		this.n_EXCHANGE_REVERSE_REPO_DUE = n_EXCHANGE_REVERSE_REPO_DUE;
	}

	public BigDecimal getN_SZ_T2_MONEY_DUE() {
		return n_SZ_T2_MONEY_DUE;
	}

	public void setN_SZ_T2_MONEY_DUE(BigDecimal n_SZ_T2_MONEY_DUE) {
		this.n_SZ_T2_MONEY_DUE = n_SZ_T2_MONEY_DUE;
	}

	/**
	 * Returns the stored total unchanged; it is not recalculated on read.
	 */
	public BigDecimal getN_MONEY_IN_TOTAL() {
		return n_MONEY_IN_TOTAL;
	}

	public void setN_MONEY_IN_TOTAL(BigDecimal n_MONEY_IN_TOTAL) {
		this.n_MONEY_IN_TOTAL = n_MONEY_IN_TOTAL;
	}

	public BigDecimal getN_EXCHANGE_SELL_REPO_DUE() {
		return n_EXCHANGE_SELL_REPO_DUE;
	}

	public void setN_EXCHANGE_SELL_REPO_DUE(BigDecimal n_EXCHANGE_SELL_REPO_DUE) {
		this.n_EXCHANGE_SELL_REPO_DUE = n_EXCHANGE_SELL_REPO_DUE;
	}

	public BigDecimal getN_NEW_STOCK_PAYMENT() {
		return n_NEW_STOCK_PAYMENT;
	}

	public void setN_NEW_STOCK_PAYMENT(BigDecimal n_NEW_STOCK_PAYMENT) {
		this.n_NEW_STOCK_PAYMENT = n_NEW_STOCK_PAYMENT;
	}

	public BigDecimal getN_REDEEM_MONEY() {
		return n_REDEEM_MONEY;
	}

	public void setN_REDEEM_MONEY(BigDecimal n_REDEEM_MONEY) {
		this.n_REDEEM_MONEY = n_REDEEM_MONEY;
	}

	public BigDecimal getN_TRANSFORM_OUT() {
		return n_TRANSFORM_OUT;
	}

	public void setN_TRANSFORM_OUT(BigDecimal n_TRANSFORM_OUT) {
		this.n_TRANSFORM_OUT = n_TRANSFORM_OUT;
	}

	public BigDecimal getN_CASH_BONUS() {
		return n_CASH_BONUS;
	}

	public void setN_CASH_BONUS(BigDecimal n_CASH_BONUS) {
		this.n_CASH_BONUS = n_CASH_BONUS;
	}

	public BigDecimal getN_BANK_SELL_REPO_DUE() {
		return n_BANK_SELL_REPO_DUE;
	}

	public void setN_BANK_SELL_REPO_DUE(BigDecimal n_BANK_SELL_REPO_DUE) {
		this.n_BANK_SELL_REPO_DUE = n_BANK_SELL_REPO_DUE;
	}

	public BigDecimal getN_BANK_T1_REVERSE_REPO_FIRST() {
		return n_BANK_T1_REVERSE_REPO_FIRST;
	}

	public void setN_BANK_T1_REVERSE_REPO_FIRST(BigDecimal n_BANK_T1_REVERSE_REPO_FIRST) {
		this.n_BANK_T1_REVERSE_REPO_FIRST = n_BANK_T1_REVERSE_REPO_FIRST;
	}

	public BigDecimal getN_BANK_BOND_BUY() {
		return n_BANK_BOND_BUY;
	}

	public void setN_BANK_BOND_BUY(BigDecimal n_BANK_BOND_BUY) {
		this.n_BANK_BOND_BUY = n_BANK_BOND_BUY;
	}

	public BigDecimal getN_T1_PAY_MONEY() {
		return n_T1_PAY_MONEY;
	}

	public void setN_T1_PAY_MONEY(BigDecimal n_T1_PAY_MONEY) {
		this.n_T1_PAY_MONEY = n_T1_PAY_MONEY;
	}

	public BigDecimal getN_BANK_BOND_DISTRIBUTION() {
		return n_BANK_BOND_DISTRIBUTION;
	}

	public void setN_BANK_BOND_DISTRIBUTION(BigDecimal n_BANK_BOND_DISTRIBUTION) {
		this.n_BANK_BOND_DISTRIBUTION = n_BANK_BOND_DISTRIBUTION;
	}

	public BigDecimal getN_MONEY_OUT_TOTAL() {
		return n_MONEY_OUT_TOTAL;
	}

	public void setN_MONEY_OUT_TOTAL(BigDecimal n_MONEY_OUT_TOTAL) {
		this.n_MONEY_OUT_TOTAL = n_MONEY_OUT_TOTAL;
	}

	public BigDecimal getN_CURRENT_CASH() {
		return n_CURRENT_CASH;
	}

	public void setN_CURRENT_CASH(BigDecimal n_CURRENT_CASH) {
		this.n_CURRENT_CASH = n_CURRENT_CASH;
	}

	public BigDecimal getN_USABLE_CASH() {
		return n_USABLE_CASH;
	}

	/**
	 * Usable cash is stored as given; no relation to current cash or the minimum is checked.
	 */
	public void setN_USABLE_CASH(BigDecimal n_USABLE_CASH) {
		this.n_USABLE_CASH = n_USABLE_CASH;
	}

	public BigDecimal getN_T1_USABLE_CASH() {
		return n_T1_USABLE_CASH;
	}

	public void setN_T1_USABLE_CASH(BigDecimal n_T1_USABLE_CASH) {
		this.n_T1_USABLE_CASH = n_T1_USABLE_CASH;
	}

	public BigDecimal getN_OTHER_CASH() {
		return n_OTHER_CASH;
	}

	public void setN_OTHER_CASH(BigDecimal n_OTHER_CASH) {
		this.n_OTHER_CASH = n_OTHER_CASH;
	}

	public BigDecimal getN_EXCHANGE_ZQPX_MONEY() {
		return n_EXCHANGE_ZQPX_MONEY;
	}

	public void setN_EXCHANGE_ZQPX_MONEY(BigDecimal n_EXCHANGE_ZQPX_MONEY) {
		this.n_EXCHANGE_ZQPX_MONEY = n_EXCHANGE_ZQPX_MONEY;
	}

	public BigDecimal getN_EXCHANGE_ZQDF_MONEY() {
		return n_EXCHANGE_ZQDF_MONEY;
	}

	public void setN_EXCHANGE_ZQDF_MONEY(BigDecimal n_EXCHANGE_ZQDF_MONEY) {
		this.n_EXCHANGE_ZQDF_MONEY = n_EXCHANGE_ZQDF_MONEY;
	}

	public BigDecimal getN_BANK_ZQPX_MONEY() {
		return n_BANK_ZQPX_MONEY;
	}

	public void setN_BANK_ZQPX_MONEY(BigDecimal n_BANK_ZQPX_MONEY) {
		this.n_BANK_ZQPX_MONEY = n_BANK_ZQPX_MONEY;
	}

	public BigDecimal getN_BANK_ZQDF_MONEY() {
		return n_BANK_ZQDF_MONEY;
	}

	public void setN_BANK_ZQDF_MONEY(BigDecimal n_BANK_ZQDF_MONEY) {
		this.n_BANK_ZQDF_MONEY = n_BANK_ZQDF_MONEY;
	}

	public BigDecimal getN_MIN_USABLE_CASH() {
		return n_MIN_USABLE_CASH;
	}

	public void setN_MIN_USABLE_CASH(BigDecimal n_MIN_USABLE_CASH) {
		this.n_MIN_USABLE_CASH = n_MIN_USABLE_CASH;
	}

	public BigDecimal getN_YYL_GLF() {
		return n_YYL_GLF;
	}

	public void setN_YYL_GLF(BigDecimal n_YYL_GLF) {
		this.n_YYL_GLF = n_YYL_GLF;
	}

	public BigDecimal getN_YYL_TGF() {
		return n_YYL_TGF;
	}

	public void setN_YYL_TGF(BigDecimal n_YYL_TGF) {
		this.n_YYL_TGF = n_YYL_TGF;
	}

	public BigDecimal getN_YFK_FY_JY() {
		return n_YFK_FY_JY;
	}

	public void setN_YFK_FY_JY(BigDecimal n_YFK_FY_JY) {
		this.n_YFK_FY_JY = n_YFK_FY_JY;
	}

	public BigDecimal getN_FEE_TOTAL() {
		return n_FEE_TOTAL;
	}

	/**
	 * Stores the total as given; no check ties it to any other figure in this pojo.
	 */
	public void setN_FEE_TOTAL(BigDecimal n_FEE_TOTAL) {
		this.n_FEE_TOTAL = n_FEE_TOTAL;
	}

}

/*
 * Holds one T_D_AC_FUTURES row as plain get/set pairs, one field per non-empty column in
 * FutureBookColumnName except C_IDEN, with no logic beyond storing values. Strings start as "",
 * amounts as BigDecimal.ZERO and the trade date as null, so a fresh object reads as an empty
 * position with zero figures until it is filled. Setters keep whatever they receive, null
 * included, so these defaults last only until overwritten.
 */
package com.brabelor.data.ac.futurebook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 期货台账（T_D_AC_FUTURES）: the daily open, close, delivery and holding figures of one futures
 * position.
 */
public class FutureBook extends BasePojo {

	/**
	 * A fixed serialVersionUID means serialized objects are not rejected just because fields were
	 * added; an incompatible change to the fields calls for a new value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Port code, trade date and security code are the sort keys of FutureBookSqlBuilder's list
	 * query, in that order.
	 */
	private String c_PORT_CODE = "";
	/**
	 * This is the only field that defaults to null, and it is a java.util.Date, whereas Gzqh keeps
	 * its dates as strings; an unfilled object returns null here, not an empty value.
	 */
	private Date d_TRADE = null;
	private String c_SEC_CODE = "";
	private String c_DTA_CODE = "";
	private String c_TD_CHAN_CODE = "";
	/**
	 * Open, close and delivery each carry the same three figures (amount, money and fee), and each
	 * maps one to one to the column of the same name in FutureBookColumnName.
	 */
	private BigDecimal n_OPEN_TD_AMOUNT = BigDecimal.ZERO;
	private BigDecimal n_OPEN_TD_MONEY = BigDecimal.ZERO;
	private BigDecimal n_OPEN_TD_FEE = BigDecimal.ZERO;
	private BigDecimal n_CLOSE_TD_AMOUNT = BigDecimal.ZERO;
	private BigDecimal n_CLOSE_TD_MONEY = BigDecimal.ZERO;
	private BigDecimal n_CLOSE_TD_FEE = BigDecimal.ZERO;
	private BigDecimal n_DELIVERY_TD_AMOUNT = BigDecimal.ZERO;
	private BigDecimal n_DELIVERY_TD_MONEY = BigDecimal.ZERO;
	private BigDecimal n_DELIVERY_TD_FEE = BigDecimal.ZERO;
	/**
	 * Costs come in ORIG and PORT pairs for open, close and delivery, and the holding block
	 * repeats the pattern for cost and value; the class stores both members of each pair
	 * independently and never converts one into the other.
	 */
	private BigDecimal n_OPEN_ORIG_COST = BigDecimal.ZERO;
	private BigDecimal n_OPEN_PORT_COST = BigDecimal.ZERO;
	private BigDecimal n_CLOSE_ORIG_COST = BigDecimal.ZERO;
	private BigDecimal n_CLOSE_PORT_COST = BigDecimal.ZERO;
	private BigDecimal n_DELIVERY_ORIG_COST = BigDecimal.ZERO;
	private BigDecimal n_DELIVERY_PORT_COST = BigDecimal.ZERO;
	private BigDecimal n_STOCK_AMOUNT = BigDecimal.ZERO;
	private BigDecimal n_STOCK_ORIG_COST = BigDecimal.ZERO;
	private BigDecimal n_STOCK_PORT_COST = BigDecimal.ZERO;
	private BigDecimal n_STOCK_ORIG_VALUE = BigDecimal.ZERO;
	private BigDecimal n_STOCK_PORT_VALUE = BigDecimal.ZERO;
	/**
	 * These are also ORIG and PORT pairs; nothing here derives them from the amounts or costs
	 * above, so they hold only what was set.
	 */
	private BigDecimal n_ORIG_PCSY = BigDecimal.ZERO;
	private BigDecimal n_PORT_PCSY = BigDecimal.ZERO;
	private BigDecimal n_ORIG_DRSY = BigDecimal.ZERO;
	private BigDecimal n_PORT_DRSY = BigDecimal.ZERO;
	/**
	 * n_MP and n_LAST_MP are separate fields; no method here copies one into the other.
	 */
	private BigDecimal n_MP = BigDecimal.ZERO;
	private BigDecimal n_LAST_MP = BigDecimal.ZERO;
	private String c_TD_TYPE = "";
	/**
	 * Maps to C_IDEN_SUB, a column separate from the C_IDEN key that FutureBookColumnName assigns
	 * to the id property.
	 */
	private String c_IDEN_SUB = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	/**
	 * Setters store the argument as given; passing null replaces the "" or ZERO default, and the
	 * getter then returns null.
	 */
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Returns the stored Date itself, and Date is mutable, so a caller that changes the returned
	 * object also changes this row's trade date.
	 */
	public Date getD_TRADE() {
		return d_TRADE;
	}

	/**
	 * Keeps a reference to the caller's Date, so later changes to that object show up here.
	 */
	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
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

	/**
	 * BigDecimal is immutable, so handing out the stored reference lets no caller alter the amount
	 * in place.
	 */
	public BigDecimal getN_OPEN_TD_AMOUNT() {
		return n_OPEN_TD_AMOUNT;
	}

	public void setN_OPEN_TD_AMOUNT(BigDecimal n_OPEN_TD_AMOUNT) {
		this.n_OPEN_TD_AMOUNT = n_OPEN_TD_AMOUNT;
	}

	public BigDecimal getN_OPEN_TD_MONEY() {
		return n_OPEN_TD_MONEY;
	}

	public void setN_OPEN_TD_MONEY(BigDecimal n_OPEN_TD_MONEY) {
		this.n_OPEN_TD_MONEY = n_OPEN_TD_MONEY;
	}

	public BigDecimal getN_OPEN_TD_FEE() {
		return n_OPEN_TD_FEE;
	}

	public void setN_OPEN_TD_FEE(BigDecimal n_OPEN_TD_FEE) {
		this.n_OPEN_TD_FEE = n_OPEN_TD_FEE;
	}

	public BigDecimal getN_CLOSE_TD_AMOUNT() {
		return n_CLOSE_TD_AMOUNT;
	}

	public void setN_CLOSE_TD_AMOUNT(BigDecimal n_CLOSE_TD_AMOUNT) {
		this.n_CLOSE_TD_AMOUNT = n_CLOSE_TD_AMOUNT;
	}

	public BigDecimal getN_CLOSE_TD_MONEY() {
		return n_CLOSE_TD_MONEY;
	}

	public void setN_CLOSE_TD_MONEY(BigDecimal n_CLOSE_TD_MONEY) {
		this.n_CLOSE_TD_MONEY = n_CLOSE_TD_MONEY;
	}

	public BigDecimal getN_CLOSE_TD_FEE() {
		return n_CLOSE_TD_FEE;
	}

	public void setN_CLOSE_TD_FEE(BigDecimal n_CLOSE_TD_FEE) {
		this.n_CLOSE_TD_FEE = n_CLOSE_TD_FEE;
	}

	public BigDecimal getN_DELIVERY_TD_AMOUNT() {
		return n_DELIVERY_TD_AMOUNT;
	}

	public void setN_DELIVERY_TD_AMOUNT(BigDecimal n_DELIVERY_TD_AMOUNT) {
		this.n_DELIVERY_TD_AMOUNT = n_DELIVERY_TD_AMOUNT;
	}

	public BigDecimal getN_DELIVERY_TD_MONEY() {
		return n_DELIVERY_TD_MONEY;
	}

	public void setN_DELIVERY_TD_MONEY(BigDecimal n_DELIVERY_TD_MONEY) {
		this.n_DELIVERY_TD_MONEY = n_DELIVERY_TD_MONEY;
	}

	public BigDecimal getN_DELIVERY_TD_FEE() {
		return n_DELIVERY_TD_FEE;
	}

	public void setN_DELIVERY_TD_FEE(BigDecimal n_DELIVERY_TD_FEE) {
		this.n_DELIVERY_TD_FEE = n_DELIVERY_TD_FEE;
	}

	public BigDecimal getN_OPEN_ORIG_COST() {
		return n_OPEN_ORIG_COST;
	}

	public void setN_OPEN_ORIG_COST(BigDecimal n_OPEN_ORIG_COST) {
		this.n_OPEN_ORIG_COST = n_OPEN_ORIG_COST;
	}

	public BigDecimal getN_OPEN_PORT_COST() {
		return n_OPEN_PORT_COST;
	}

	public void setN_OPEN_PORT_COST(BigDecimal n_OPEN_PORT_COST) {
		this.n_OPEN_PORT_COST = n_OPEN_PORT_COST;
	}

	public BigDecimal getN_CLOSE_ORIG_COST() {
		return n_CLOSE_ORIG_COST;
	}

	public void setN_CLOSE_ORIG_COST(BigDecimal n_CLOSE_ORIG_COST) {
		this.n_CLOSE_ORIG_COST = n_CLOSE_ORIG_COST;
	}

	public BigDecimal getN_CLOSE_PORT_COST() {
		return n_CLOSE_PORT_COST;
	}

	public void setN_CLOSE_PORT_COST(BigDecimal n_CLOSE_PORT_COST) {
		this.n_CLOSE_PORT_COST = n_CLOSE_PORT_COST;
	}

	public BigDecimal getN_DELIVERY_ORIG_COST() {
		return n_DELIVERY_ORIG_COST;
	}

	public void setN_DELIVERY_ORIG_COST(BigDecimal n_DELIVERY_ORIG_COST) {
		this.n_DELIVERY_ORIG_COST = n_DELIVERY_ORIG_COST;
	}

	public BigDecimal getN_DELIVERY_PORT_COST() {
		return n_DELIVERY_PORT_COST;
	}

	public void setN_DELIVERY_PORT_COST(BigDecimal n_DELIVERY_PORT_COST) {
		this.n_DELIVERY_PORT_COST = n_DELIVERY_PORT_COST;
	}

	public BigDecimal getN_STOCK_AMOUNT() {
		return n_STOCK_AMOUNT;
	}

	public void setN_STOCK_AMOUNT(BigDecimal n_STOCK_AMOUNT) {
		this.n_STOCK_AMOUNT = n_STOCK_AMOUNT;
	}

	public BigDecimal getN_STOCK_ORIG_COST() {
		return n_STOCK_ORIG_COST;
	}

	public void setN_STOCK_ORIG_COST(BigDecimal n_STOCK_ORIG_COST) {
		this.n_STOCK_ORIG_COST = n_STOCK_ORIG_COST;
	}

	public BigDecimal getN_STOCK_PORT_COST() {
		return n_STOCK_PORT_COST;
	}

	public void setN_STOCK_PORT_COST(BigDecimal n_STOCK_PORT_COST) {
		this.n_STOCK_PORT_COST = n_STOCK_PORT_COST;
	}

	public BigDecimal getN_STOCK_ORIG_VALUE() {
		return n_STOCK_ORIG_VALUE;
	}

	public void setN_STOCK_ORIG_VALUE(BigDecimal n_STOCK_ORIG_VALUE) {
		this.n_STOCK_ORIG_VALUE = n_STOCK_ORIG_VALUE;
	}

	public BigDecimal getN_STOCK_PORT_VALUE() {
		return n_STOCK_PORT_VALUE;
	}

	public void setN_STOCK_PORT_VALUE(BigDecimal n_STOCK_PORT_VALUE) {
		this.n_STOCK_PORT_VALUE = n_STOCK_PORT_VALUE;
	}

	public BigDecimal getN_ORIG_PCSY() {
		return n_ORIG_PCSY;
	}

	public void setN_ORIG_PCSY(BigDecimal n_ORIG_PCSY) {
		this.n_ORIG_PCSY = n_ORIG_PCSY;
	}

	public BigDecimal getN_PORT_PCSY() {
		return n_PORT_PCSY;
	}

	public void setN_PORT_PCSY(BigDecimal n_PORT_PCSY) {
		this.n_PORT_PCSY = n_PORT_PCSY;
	}

	public BigDecimal getN_ORIG_DRSY() {
		return n_ORIG_DRSY;
	}

	public void setN_ORIG_DRSY(BigDecimal n_ORIG_DRSY) {
		this.n_ORIG_DRSY = n_ORIG_DRSY;
	}

	public BigDecimal getN_PORT_DRSY() {
		return n_PORT_DRSY;
	}

	public void setN_PORT_DRSY(BigDecimal n_PORT_DRSY) {
		this.n_PORT_DRSY = n_PORT_DRSY;
	}

	public BigDecimal getN_MP() {
		return n_MP;
	}

	public void setN_MP(BigDecimal n_MP) {
		this.n_MP = n_MP;
	}

	public BigDecimal getN_LAST_MP() {
		return n_LAST_MP;
	}

	public void setN_LAST_MP(BigDecimal n_LAST_MP) {
		this.n_LAST_MP = n_LAST_MP;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

	public String getC_IDEN_SUB() {
		return c_IDEN_SUB;
	}

	public void setC_IDEN_SUB(String c_IDEN_SUB) {
		this.c_IDEN_SUB = c_IDEN_SUB;
	}

}

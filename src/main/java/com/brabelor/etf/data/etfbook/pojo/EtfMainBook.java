/*
 * Holds one row of a trade-level book, keyed by security code, trade date and link number, with a
 * direction value, a price, a rate, and replacement and cash-difference amounts, each in two
 * currency forms. It has no behaviour beyond one getter and one setter per field, and none of them
 * validates, converts or rounds. String fields start as "" and amounts as BigDecimal.ZERO, so a
 * new object reads as empty rather than null.
 */
package com.brabelor.etf.data.etfbook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

public class EtfMainBook extends BasePojo {


	/**
	 * Fixed at 1L; Java serialization compares this value when reading, so it must change if a
	 * field change makes older serialized forms incompatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 证券代码
	 */
	String c_SEC_CODE = "";
	
	/**
	 * 交易日期
	 */
	String d_TRADE = "";
	
	/**
	 * 关联号
	 */
	String c_RELA_NUM = "";
	
	/**
	 * 买卖方向
	 */
	String n_WAY = "";
	
	/**
	 * 替代金额份额金额
	 */
	BigDecimal n_REPL_AMOUNT  = BigDecimal.ZERO;
	
	/**
	 * 价格
	 */
	BigDecimal n_PRICE   = BigDecimal.ZERO;
	
	/**
	 * 登记认定代码
	 */
	String c_DC_CODE  = "";
	
	/**
	 * 比例
	 */
	BigDecimal n_RATE   = BigDecimal.ZERO;
	
	/**
	 * 托管代码
	 */
	String c_SH_ACC_CODE  = "";
	
	/**
	 * 以原币计的替代金额
	 */
	BigDecimal n_REPL_ORIG   = BigDecimal.ZERO;
	
	/**
	 * 以组合货币计的替代金额
	 */
	BigDecimal n_REPL_PORT   = BigDecimal.ZERO;
	
	/**
	 * 以原币计的现金差额
	 */
	BigDecimal n_RTN_ORIG   = BigDecimal.ZERO;
	
	/**
	 * 以组合货币计的现金差额
	 */
	BigDecimal n_RTN_PORT   = BigDecimal.ZERO;

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getC_RELA_NUM() {
		return c_RELA_NUM;
	}

	public void setC_RELA_NUM(String c_RELA_NUM) {
		this.c_RELA_NUM = c_RELA_NUM;
	}

	/**
	 * n_WAY is held as a String despite its numeric-looking prefix, so comparisons against it must
	 * use text values, not numbers.
	 */
	public String getN_WAY() {
		return n_WAY;
	}

	public void setN_WAY(String n_WAY) {
		this.n_WAY = n_WAY;
	}

	public BigDecimal getN_REPL_AMOUNT() {
		return n_REPL_AMOUNT;
	}

	/**
	 * Stores the reference as given; passing null replaces the ZERO default, and a later method
	 * call on the getter result would then throw NullPointerException.
	 */
	public void setN_REPL_AMOUNT(BigDecimal n_REPL_AMOUNT) {
		this.n_REPL_AMOUNT = n_REPL_AMOUNT;
	}

	public BigDecimal getN_PRICE() {
		return n_PRICE;
	}

	public void setN_PRICE(BigDecimal n_PRICE) {
		this.n_PRICE = n_PRICE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public BigDecimal getN_RATE() {
		return n_RATE;
	}

	public void setN_RATE(BigDecimal n_RATE) {
		this.n_RATE = n_RATE;
	}

	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}

	public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
		this.c_SH_ACC_CODE = c_SH_ACC_CODE;
	}

	public BigDecimal getN_REPL_ORIG() {
		return n_REPL_ORIG;
	}

	public void setN_REPL_ORIG(BigDecimal n_REPL_ORIG) {
		this.n_REPL_ORIG = n_REPL_ORIG;
	}

	public BigDecimal getN_REPL_PORT() {
		return n_REPL_PORT;
	}

	public void setN_REPL_PORT(BigDecimal n_REPL_PORT) {
		this.n_REPL_PORT = n_REPL_PORT;
	}

	public BigDecimal getN_RTN_ORIG() {
		return n_RTN_ORIG;
	}

	public void setN_RTN_ORIG(BigDecimal n_RTN_ORIG) {
		this.n_RTN_ORIG = n_RTN_ORIG;
	}

	public BigDecimal getN_RTN_PORT() {
		return n_RTN_PORT;
	}

	public void setN_RTN_PORT(BigDecimal n_RTN_PORT) {
		this.n_RTN_PORT = n_RTN_PORT;
	}

	
}

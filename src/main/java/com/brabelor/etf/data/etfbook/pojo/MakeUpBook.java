/*
 * Holds one line of a make-up detail ledger, linked by relaNum: a category mark and a default
 * mark, a make-up date, the make-up amount, original-currency cost and amounts, a rate,
 * portfolio-currency amounts, cash-difference and replacement balances, and a settlement date. It
 * has no behaviour beyond getters and setters that store values as given. Amounts start at
 * BigDecimal.ZERO and strings at "", except d_REF, which starts at "9998-12-31".
 */
package com.brabelor.etf.data.etfbook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * 替代明细账(存补)
 */
public class MakeUpBook extends BasePojo{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 分类
	 * 1：垫资  2：成本  3：收益 -1:汇总
	 */
	int mark = 0;
	
	/**
	 * 关联号
	 */
	String relaNum = "";
	
	/**
	 * 存补期初日期或交割期末日期等
	 */
	String d_MAKEUP = "";
	
	/**
	 * 存补金额(替代金额)
	 */
	BigDecimal n_MAKEUP_AMOUNT = BigDecimal.ZERO;
	
	/**
	 * 以原币计的垫资成本(原币成本)
	 */
	BigDecimal n_UNIT_ORIG = BigDecimal.ZERO;
	
	/**
	 * 原币替代金额
	 */
	BigDecimal n_MAKEUP_ORIG = BigDecimal.ZERO;

	/**
	 * 本币汇率
	 */
	BigDecimal n_RATE = BigDecimal.ZERO;
	
	/**
	 * 组合替代金额
	 */
	BigDecimal n_MAKEUP_PORT = BigDecimal.ZERO;
	
	/**
	 * 组合货币应收实收
	 */
	BigDecimal n_RTN_PORT = BigDecimal.ZERO;
	
	/**
	 * 现金差额(原币)
	 */
	BigDecimal n_RTN_ORIG = BigDecimal.ZERO;
	
	/**
	 * 应收实收替代余额
	 */
	BigDecimal n_REPL_PORT = BigDecimal.ZERO;
	
	/**
	 * 替代余额(原币)
	 */
	BigDecimal n_REPL_ORIG = BigDecimal.ZERO;
	
	/**
	 * 替代余额
	 */
	BigDecimal n_MAKEUP_REPL_PORT = BigDecimal.ZERO;
	
	/**
	 * 默认分类
	 */
	int defMark = 0;
	
	/**
	 * 实收实付日期
	 */
	String d_REF = "9998-12-31";
	
	/**
	 * mark and defMark are separate ints that both start at 0; setting one never changes the
	 * other.
	 */
	public int getMark() {
		return mark;
	}

	/**
	 * relaNum is camel case unlike the other fields, so bean-style mapping sees this property as
	 * relaNum.
	 */
	public String getRelaNum() {
		return relaNum;
	}

	public void setRelaNum(String relaNum) {
		this.relaNum = relaNum;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public String getD_MAKEUP() {
		return d_MAKEUP;
	}

	public void setD_MAKEUP(String d_MAKEUP) {
		this.d_MAKEUP = d_MAKEUP;
	}

	public BigDecimal getN_MAKEUP_AMOUNT() {
		return n_MAKEUP_AMOUNT;
	}

	public void setN_MAKEUP_AMOUNT(BigDecimal n_MAKEUP_AMOUNT) {
		this.n_MAKEUP_AMOUNT = n_MAKEUP_AMOUNT;
	}

	public BigDecimal getN_UNIT_ORIG() {
		return n_UNIT_ORIG;
	}

	public void setN_UNIT_ORIG(BigDecimal n_UNIT_ORIG) {
		this.n_UNIT_ORIG = n_UNIT_ORIG;
	}

	public BigDecimal getN_MAKEUP_ORIG() {
		return n_MAKEUP_ORIG;
	}

	public void setN_MAKEUP_ORIG(BigDecimal n_MAKEUP_ORIG) {
		this.n_MAKEUP_ORIG = n_MAKEUP_ORIG;
	}

	public BigDecimal getN_RATE() {
		return n_RATE;
	}

	/**
	 * Nothing here multiplies by n_RATE: setting n_MAKEUP_ORIG to 100 and n_RATE to 7 leaves
	 * n_MAKEUP_PORT at 0 until it is set directly.
	 */
	public void setN_RATE(BigDecimal n_RATE) {
		this.n_RATE = n_RATE;
	}

	public BigDecimal getN_MAKEUP_PORT() {
		return n_MAKEUP_PORT;
	}

	public void setN_MAKEUP_PORT(BigDecimal n_MAKEUP_PORT) {
		this.n_MAKEUP_PORT = n_MAKEUP_PORT;
	}

	public BigDecimal getN_RTN_PORT() {
		return n_RTN_PORT;
	}

	public void setN_RTN_PORT(BigDecimal n_RTN_PORT) {
		this.n_RTN_PORT = n_RTN_PORT;
	}

	public BigDecimal getN_RTN_ORIG() {
		return n_RTN_ORIG;
	}

	public void setN_RTN_ORIG(BigDecimal n_RTN_ORIG) {
		this.n_RTN_ORIG = n_RTN_ORIG;
	}

	public BigDecimal getN_REPL_PORT() {
		return n_REPL_PORT;
	}

	public void setN_REPL_PORT(BigDecimal n_REPL_PORT) {
		this.n_REPL_PORT = n_REPL_PORT;
	}

	public BigDecimal getN_REPL_ORIG() {
		return n_REPL_ORIG;
	}

	public void setN_REPL_ORIG(BigDecimal n_REPL_ORIG) {
		this.n_REPL_ORIG = n_REPL_ORIG;
	}

	public BigDecimal getN_MAKEUP_REPL_PORT() {
		return n_MAKEUP_REPL_PORT;
	}

	public void setN_MAKEUP_REPL_PORT(BigDecimal n_MAKEUP_REPL_PORT) {
		this.n_MAKEUP_REPL_PORT = n_MAKEUP_REPL_PORT;
	}

	public int getDefMark() {
		return defMark;
	}

	public void setDefMark(int defMark) {
		this.defMark = defMark;
	}

	/**
	 * Returns "9998-12-31" until setD_REF is called, so an unset settlement date cannot be
	 * detected by checking for "", unlike the other date fields.
	 */
	public String getD_REF() {
		return d_REF;
	}

	/**
	 * Passing null or "" replaces the non-empty default entirely.
	 */
	public void setD_REF(String d_REF) {
		this.d_REF = d_REF;
	}

}

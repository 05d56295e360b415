/*
 * Holds one row of a subscription and redemption ledger for one security in one portfolio:
 * quantities and amounts split into SG and SH sides, actual, stock and remaining quantities, a
 * price and a factor, unit costs per side in original and portfolio currency, trade, query and
 * ledger dates, a link number and a direction code. Unlike its sibling books it extends
 * AuditableParamPojo. Every field pairs with one getter and one setter that store and return
 * values untouched. Nothing here computes a derived figure, so any relation between the SG and SH
 * fields, or between actual and remaining quantities, is kept by whoever fills the object.
 */
package com.brabelor.etf.data.etfbook.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

public class EtfUnitMUBook extends AuditableParamPojo {

	/**
	 * Fixed at 1L and also returned by getSerialversionuid; Java serialization checks it, so it
	 * must change if a field change breaks older serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 以原币计的总数量(申购金额)
	 */
	BigDecimal n_SKEP_AMOUNT_SG = BigDecimal.ZERO;

	/**
	 * 以原币计的数量(赎回数量)
	 */
	BigDecimal n_SKEP_AMOUNT_SH = BigDecimal.ZERO;

	/**
	 * 市场代码
	 */
	String c_MKT_CODE = "";

	/**
	 * 证券代码
	 */
	String c_SEC_CODE = "";

	/**
	 * 台帐日期
	 */
	String d_MAKEUP = "";

	/**
	 * 数量
	 */
	BigDecimal n_AMOUNT = BigDecimal.ZERO;

	/**
	 * 申购份额金额
	 */
	BigDecimal n_RATIO_SONG = BigDecimal.ZERO;

	/**
	 * 赎回份额金额
	 */
	BigDecimal n_RATIO_SUOG = BigDecimal.ZERO;

	/**
	 * 以原币计的申购数量(实际申购金额)
	 */
	BigDecimal n_MU_AMOUNT_SG = BigDecimal.ZERO;

	/**
	 * 以原币计的赎回数量(实际赎回金额)
	 */
	BigDecimal n_MU_AMOUNT_SH = BigDecimal.ZERO;

	/**
	 * 以原币计的净值(实际金额)
	 */
	BigDecimal n_MU_NET_AMOUNT = BigDecimal.ZERO;

	/**
	 * 以原币计的实际核增数量
	 */
	BigDecimal n_MU_ACTUAL_AMOUNT = BigDecimal.ZERO;

	/**
	 * 核增价格
	 */
	BigDecimal n_MU_ACTUAL_PRICE = BigDecimal.ZERO;

	/**
	 * 以原币计的库存核增数量
	 */
	BigDecimal n_MU_COMMON_AMOUNT = BigDecimal.ZERO;

	/**
	 * 以原币计的剩余可卖品种数
	 */
	BigDecimal n_MU_REMAIN_AMOUNT = BigDecimal.ZERO;

	/**
	 * 换算结果
	 */
	BigDecimal n_PRICE = BigDecimal.ZERO;

	/**
	 * 算术因子
	 */
	BigDecimal n_RATE = BigDecimal.ZERO;

	/**
	 * 以原币计的买入成本
	 */
	BigDecimal n_UNIT_COST_ORIG_SG = BigDecimal.ZERO;

	/**
	 * 以组合货币计的买入成本
	 */
	BigDecimal n_UNIT_COST_PORT_SG = BigDecimal.ZERO;

	/**
	 * 以原币计的卖出(赎回)成本
	 */
	BigDecimal n_UNIT_COST_ORIG_SH = BigDecimal.ZERO;

	/**
	 * 以组合货币计的卖出(赎回)成本
	 */
	BigDecimal n_UNIT_COST_PORT_SH = BigDecimal.ZERO;

	/**
	 * 交易日期
	 */
	String d_TRADE = "";

	/**
	 * 查询日期
	 */
	String d_QUERY = "";

	/**
	 * 组合代码
	 */
	String c_PORT_CODE = "";

	/**
	 * 关联号
	 */
	String c_RELA_NUM = "";

	/**
	 * 1--申购
	 * 2--赎回
	 */
	String n_WAY = "";
	


	/**
	 * The SG and SH suffixes split each figure by side; n_WAY names which side a row belongs to,
	 * yet both sets stay writable, so a row can hold values on the side n_WAY does not name.
	 */
	public BigDecimal getN_SKEP_AMOUNT_SG() {
		return n_SKEP_AMOUNT_SG;
	}

	public void setN_SKEP_AMOUNT_SG(BigDecimal n_SKEP_AMOUNT_SG) {
		this.n_SKEP_AMOUNT_SG = n_SKEP_AMOUNT_SG;
	}

	public BigDecimal getN_SKEP_AMOUNT_SH() {
		return n_SKEP_AMOUNT_SH;
	}

	public void setN_SKEP_AMOUNT_SH(BigDecimal n_SKEP_AMOUNT_SH) {
		this.n_SKEP_AMOUNT_SH = n_SKEP_AMOUNT_SH;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getD_MAKEUP() {
		return d_MAKEUP;
	}

	public void setD_MAKEUP(String d_MAKEUP) {
		this.d_MAKEUP = d_MAKEUP;
	}

	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}

	public void setN_AMOUNT(BigDecimal n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}

	public BigDecimal getN_RATIO_SONG() {
		return n_RATIO_SONG;
	}

	public void setN_RATIO_SONG(BigDecimal n_RATIO_SONG) {
		this.n_RATIO_SONG = n_RATIO_SONG;
	}

	public BigDecimal getN_RATIO_SUOG() {
		return n_RATIO_SUOG;
	}

	public void setN_RATIO_SUOG(BigDecimal n_RATIO_SUOG) {
		this.n_RATIO_SUOG = n_RATIO_SUOG;
	}

	public BigDecimal getN_MU_AMOUNT_SG() {
		return n_MU_AMOUNT_SG;
	}

	public void setN_MU_AMOUNT_SG(BigDecimal n_MU_AMOUNT_SG) {
		this.n_MU_AMOUNT_SG = n_MU_AMOUNT_SG;
	}

	public BigDecimal getN_MU_AMOUNT_SH() {
		return n_MU_AMOUNT_SH;
	}

	public void setN_MU_AMOUNT_SH(BigDecimal n_MU_AMOUNT_SH) {
		this.n_MU_AMOUNT_SH = n_MU_AMOUNT_SH;
	}

	public BigDecimal getN_MU_NET_AMOUNT() {
		return n_MU_NET_AMOUNT;
	}

	public void setN_MU_NET_AMOUNT(BigDecimal n_MU_NET_AMOUNT) {
		this.n_MU_NET_AMOUNT = n_MU_NET_AMOUNT;
	}

	/**
	 * No relation with n_MU_COMMON_AMOUNT or n_MU_REMAIN_AMOUNT is enforced; each quantity is
	 * written on its own.
	 */
	public BigDecimal getN_MU_ACTUAL_AMOUNT() {
		return n_MU_ACTUAL_AMOUNT;
	}

	public void setN_MU_ACTUAL_AMOUNT(BigDecimal n_MU_ACTUAL_AMOUNT) {
		this.n_MU_ACTUAL_AMOUNT = n_MU_ACTUAL_AMOUNT;
	}

	public BigDecimal getN_MU_ACTUAL_PRICE() {
		return n_MU_ACTUAL_PRICE;
	}

	public void setN_MU_ACTUAL_PRICE(BigDecimal n_MU_ACTUAL_PRICE) {
		this.n_MU_ACTUAL_PRICE = n_MU_ACTUAL_PRICE;
	}

	public BigDecimal getN_MU_COMMON_AMOUNT() {
		return n_MU_COMMON_AMOUNT;
	}

	public void setN_MU_COMMON_AMOUNT(BigDecimal n_MU_COMMON_AMOUNT) {
		this.n_MU_COMMON_AMOUNT = n_MU_COMMON_AMOUNT;
	}

	public BigDecimal getN_MU_REMAIN_AMOUNT() {
		return n_MU_REMAIN_AMOUNT;
	}

	public void setN_MU_REMAIN_AMOUNT(BigDecimal n_MU_REMAIN_AMOUNT) {
		this.n_MU_REMAIN_AMOUNT = n_MU_REMAIN_AMOUNT;
	}

	/**
	 * n_PRICE and n_RATE keep whatever scale the setter receives, so equals on 1.0 and 1.00
	 * returns false while compareTo returns 0; compare such values with compareTo.
	 */
	public BigDecimal getN_PRICE() {
		return n_PRICE;
	}

	public void setN_PRICE(BigDecimal n_PRICE) {
		this.n_PRICE = n_PRICE;
	}

	public BigDecimal getN_RATE() {
		return n_RATE;
	}

	public void setN_RATE(BigDecimal n_RATE) {
		this.n_RATE = n_RATE;
	}

	/**
	 * d_TRADE, d_QUERY and d_MAKEUP are plain strings with no parsing, so sorting or range checks
	 * on them compare characters, not calendar dates.
	 */
	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getD_QUERY() {
		return d_QUERY;
	}

	public void setD_QUERY(String d_QUERY) {
		this.d_QUERY = d_QUERY;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * The four unit-cost fields cover each side in each currency; setting the original-currency
	 * cost does not update the portfolio-currency one.
	 */
	public BigDecimal getN_UNIT_COST_ORIG_SG() {
		return n_UNIT_COST_ORIG_SG;
	}

	public void setN_UNIT_COST_ORIG_SG(BigDecimal n_UNIT_COST_ORIG_SG) {
		this.n_UNIT_COST_ORIG_SG = n_UNIT_COST_ORIG_SG;
	}

	public BigDecimal getN_UNIT_COST_PORT_SG() {
		return n_UNIT_COST_PORT_SG;
	}

	public void setN_UNIT_COST_PORT_SG(BigDecimal n_UNIT_COST_PORT_SG) {
		this.n_UNIT_COST_PORT_SG = n_UNIT_COST_PORT_SG;
	}

	public BigDecimal getN_UNIT_COST_ORIG_SH() {
		return n_UNIT_COST_ORIG_SH;
	}

	public void setN_UNIT_COST_ORIG_SH(BigDecimal n_UNIT_COST_ORIG_SH) {
		this.n_UNIT_COST_ORIG_SH = n_UNIT_COST_ORIG_SH;
	}

	public BigDecimal getN_UNIT_COST_PORT_SH() {
		return n_UNIT_COST_PORT_SH;
	}

	public void setN_UNIT_COST_PORT_SH(BigDecimal n_UNIT_COST_PORT_SH) {
		this.n_UNIT_COST_PORT_SH = n_UNIT_COST_PORT_SH;
	}

	/**
	 * Static, so it can be called without an instance; it always returns 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getC_RELA_NUM() {
		return c_RELA_NUM;
	}

	public void setC_RELA_NUM(String c_RELA_NUM) {
		this.c_RELA_NUM = c_RELA_NUM;
	}

	/**
	 * The direction is a String, so checks must compare text such as "1" rather than an int.
	 */
	public String getN_WAY() {
		return n_WAY;
	}

	public void setN_WAY(String n_WAY) {
		this.n_WAY = n_WAY;
	}


}

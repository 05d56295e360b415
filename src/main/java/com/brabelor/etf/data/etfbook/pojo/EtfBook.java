/*
 * Auditable parameter object for one book. It holds portfolio, security, trade and query
 * identifiers as strings, and paired original- and portfolio-currency BigDecimal amounts for
 * replenishment, refunds, cumulative refunds and investment balances. It also carries five child
 * lists of make-up, stock, allotment, dividend and refund entries; these start null and are filled
 * only through their setters. String fields default to empty and money fields default to zero, so
 * an untouched instance reads as blank text and zero amounts.
 */
package com.brabelor.etf.data.etfbook.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.List;

public class EtfBook extends AuditableParamPojo {

	private static final long serialVersionUID = 4490005783486197283L;
	/**
	 * mark is a primitive int, so it can never be null and reads as 0 until it is set.
	 */
	int mark = 0;
	String para_NODE = "";//参数——分支的展开节点
	String node = "";//分支的展开节点
	public String getPara_NODE() {
		return para_NODE;
	}
	public void setPara_NODE(String para_NODE) {
		this.para_NODE = para_NODE;
	}
	public String getNode() {
		return node;
	}
	public void setNode(String node) {
		this.node = node;
	}
	/**
	 * These fields are declared after the node accessors but are still initialised before any
	 * constructor body runs; their place among the methods has no effect.
	 */
	String c_PORT_CODE = "";
	String c_SEC_CODE = "";
	/**
	 * Trade and query dates are plain strings, and nothing here checks their format.
	 */
	String d_TRADE = "";
	String d_QUERY = "";
	String c_RELA_NUM = "";
	/**
	 * Held as a String, unlike the BigDecimal rate in EtfAllotmentBook; an unset value is the
	 * empty string, not zero.
	 */
	String n_QY_RATE = "";//权益比例
	/**
	 * n_WAY is also stored as a String, not a number.
	 */
	String n_WAY = "";
	BigDecimal n_REPL_AMOUNT = BigDecimal.ZERO;
	BigDecimal n_PRICE = BigDecimal.ZERO;
	String c_DC_CODE = "";
	BigDecimal n_RATE = BigDecimal.ZERO;
	String c_SH_ACC_CODE = "";
	String c_TD_CHAN_CODE = "";
	String c_SETT_CODE = "";
	String c_TD_NO = "";
	
	/**
	 * Each ORIG and PORT pair is two independent fields; setting one never updates the other.
	 */
	BigDecimal n_REPL_ORIG = BigDecimal.ZERO;//补票原币
	BigDecimal n_REPL_PORT = BigDecimal.ZERO;//补票本币
	
	BigDecimal n_RTN_ORIG = BigDecimal.ZERO;//退款原币
	BigDecimal n_RTN_PORT = BigDecimal.ZERO;//退款本币
	
	/**
	 * The _SY fields default to zero, so a book with nothing computed reports zero remaining
	 * shares and zero cumulative refunds instead of null.
	 */
	BigDecimal n_REM_AMOUNT_SY = BigDecimal.ZERO;//剩余份额
	BigDecimal n_REM_RATE = BigDecimal.ZERO;//剩余比例
	
	BigDecimal n_RTN_SUM_ORIG_SY = BigDecimal.ZERO;//退款原币累计
	BigDecimal n_RTN_SUM_PORT_SY = BigDecimal.ZERO;//退款本币累计

	BigDecimal n_RTN_ORIG_IV_SY = BigDecimal.ZERO;//投资原币余额
	BigDecimal n_RTN_PORT_IV_SY = BigDecimal.ZERO;//投资本币余额
	
	String d_REF_SY = "";
	/**
	 * The child lists start null, not empty, and their getters return null until a setter runs, so
	 * callers must check before iterating.
	 */
	List<MakeUpBook> bpList = null;
	List<EtfStockBook> stockList = null;
	List<EtfAllotmentBook> allotmentList = null;
	List<EtfDividendBook> dividendList = null;
	/**
	 * Refund entries are kept here and exposed as getTkList and setTkList.
	 */
	List<EtfRefundBook> tkList = null;
	
	String c_SETT_WAY = "";
	
	
	public String getC_TD_NO() {
		return c_TD_NO;
	}
	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}
	public List<EtfStockBook> getStockList() {
		return stockList;
	}
	/**
	 * The setters store the caller's list reference without copying it, so later changes to that
	 * list show through this book, and the reverse.
	 */
	public void setStockList(List<EtfStockBook> stockList) {
		this.stockList = stockList;
	}
	public List<EtfAllotmentBook> getAllotmentList() {
		return allotmentList;
	}
	public void setAllotmentList(List<EtfAllotmentBook> allotmentList) {
		this.allotmentList = allotmentList;
	}
	public List<EtfDividendBook> getDividendList() {
		return dividendList;
	}
	public void setDividendList(List<EtfDividendBook> dividendList) {
		this.dividendList = dividendList;
	}
	public BigDecimal getN_REM_AMOUNT_SY() {
		return n_REM_AMOUNT_SY;
	}
	public void setN_REM_AMOUNT_SY(BigDecimal n_REM_AMOUNT_SY) {
		this.n_REM_AMOUNT_SY = n_REM_AMOUNT_SY;
	}
	public BigDecimal getN_RTN_SUM_ORIG_SY() {
		return n_RTN_SUM_ORIG_SY;
	}
	public void setN_RTN_SUM_ORIG_SY(BigDecimal n_RTN_SUM_ORIG_SY) {
		this.n_RTN_SUM_ORIG_SY = n_RTN_SUM_ORIG_SY;
	}
	public BigDecimal getN_RTN_SUM_PORT_SY() {
		return n_RTN_SUM_PORT_SY;
	}
	public void setN_RTN_SUM_PORT_SY(BigDecimal n_RTN_SUM_PORT_SY) {
		this.n_RTN_SUM_PORT_SY = n_RTN_SUM_PORT_SY;
	}
	public String getD_REF_SY() {
		return d_REF_SY;
	}
	/**
	 * The parameter name differs from the field, so the assignment needs no this prefix.
	 */
	public void setD_REF_SY(String dATE_REF_SY) {
		d_REF_SY = dATE_REF_SY;
	}
	public List<MakeUpBook> getBpList() {
		return bpList;
	}
	public void setBpList(List<MakeUpBook> bpList) {
		this.bpList = bpList;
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
	public String getC_RELA_NUM() {
		return c_RELA_NUM;
	}
	public void setC_RELA_NUM(String c_RELA_NUM) {
		this.c_RELA_NUM = c_RELA_NUM;
	}
	public String getN_WAY() {
		return n_WAY;
	}
	public void setN_WAY(String n_WAY) {
		this.n_WAY = n_WAY;
	}
	public BigDecimal getN_REPL_AMOUNT() {
		return n_REPL_AMOUNT;
	}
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
	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}
	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}
	public String getC_SETT_CODE() {
		return c_SETT_CODE;
	}
	public void setC_SETT_CODE(String c_SETT_CODE) {
		this.c_SETT_CODE = c_SETT_CODE;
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
	
	public BigDecimal getN_RTN_ORIG_IV_SY() {
		return n_RTN_ORIG_IV_SY;
	}
	public void setN_RTN_ORIG_IV_SY(BigDecimal n_RTN_ORIG_IV_SY) {
		this.n_RTN_ORIG_IV_SY = n_RTN_ORIG_IV_SY;
	}
	public BigDecimal getN_RTN_PORT_IV_SY() {
		return n_RTN_PORT_IV_SY;
	}
	public void setN_RTN_PORT_IV_SY(BigDecimal n_RTN_PORT_IV_SY) {
		this.n_RTN_PORT_IV_SY = n_RTN_PORT_IV_SY;
	}
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public String getC_SETT_WAY() {
		return c_SETT_WAY;
	}
	public void setC_SETT_WAY(String c_SETT_WAY) {
		this.c_SETT_WAY = c_SETT_WAY;
	}
	
	public String getN_QY_RATE() {
		return n_QY_RATE;
	}
	public void setN_QY_RATE(String n_QY_RATE) {
		this.n_QY_RATE = n_QY_RATE;
	}
	/**
	 * The remaining rate is a BigDecimal defaulting to zero, unlike the string-typed n_QY_RATE.
	 */
	public BigDecimal getN_REM_RATE() {
		return n_REM_RATE;
	}
	public void setN_REM_RATE(BigDecimal n_REM_RATE) {
		this.n_REM_RATE = n_REM_RATE;
	}
	public List<EtfRefundBook> getTkList() {
		return tkList;
	}
	/**
	 * Passing null here puts tkList back to its initial state, and getTkList then returns null.
	 */
	public void setTkList(List<EtfRefundBook> tkList) {
		this.tkList = tkList;
	}
	
}

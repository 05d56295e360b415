/*
 * Holds one suspended-security record as a plain bean on top of AuditableParamPojo. Each column
 * value sits in a private field with a get/set pair, and nothing here computes or checks values,
 * so any link between the price, market value and rate fields is kept by whatever code calls the
 * setters. Field prefixes follow the Java types in this class: every d_ field is a Date, every c_
 * field a String and every n_ field a BigDecimal.
 */
package com.brabelor.para.bi.suspendedstock.pojo;

import java.util.Date;
import java.math.BigDecimal;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 停牌信息（T_P_SV_SUSPENDED）
 */
public class SuspendedStock extends AuditableParamPojo {

	/**
	 * An explicit serialVersionUID keeps serialized instances readable after a recompile; change
	 * it only when a field change must make older serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Date fields start as null, unlike the string and number fields, so a record built without
	 * setD_SUSPEND has no date and readers must check for null before using it.
	 */
	private Date d_SUSPEND = null;
	/**
	 * Strings start as an empty string, so an unset code or type reads as empty rather than null,
	 * until a setter stores null.
	 */
	private String c_DV_TYPE = "";
	/**
	 * BigDecimal.ZERO has scale 0, so an unset amount is equal to 0.00 under compareTo but not
	 * under equals; compare amounts with compareTo.
	 */
	private BigDecimal n_RECENT_NETVALUE = BigDecimal.ZERO;
	private BigDecimal n_TODAY_NETVALUE = BigDecimal.ZERO;
	private BigDecimal n_ZRSZ_RATE = BigDecimal.ZERO;
	private BigDecimal n_STOCK_AMOUNT = BigDecimal.ZERO;
	/**
	 * Starts as null like d_SUSPEND; a record read before this is set gives null here, not a
	 * default date.
	 */
	private Date d_MP = null;
	private BigDecimal n_AJUST_VALUE_PRICE = BigDecimal.ZERO;
	/**
	 * Also null by default, so code that compares this date with d_SUSPEND or d_MP must handle a
	 * null on either side.
	 */
	private Date d_AJUST = null;
	private BigDecimal n_AJUST_PRICE = BigDecimal.ZERO;
	private BigDecimal n_SUSPEND_PRICE = BigDecimal.ZERO;
	private BigDecimal n_INTEREST_MONEY = BigDecimal.ZERO;
	private BigDecimal n_STOCK_RATE = BigDecimal.ZERO;
	private BigDecimal n_RECENT_FAIRVALUE = BigDecimal.ZERO;
	private BigDecimal n_NETVALUE_RATE = BigDecimal.ZERO;
	private BigDecimal n_SUSPEND_MP = BigDecimal.ZERO;
	private BigDecimal n_FPGP_RANGE = BigDecimal.ZERO;
	/**
	 * Code fields take any string; no length, case or format check is made here.
	 */
	private String c_PORT_CODE = "";
	private String c_ASS_CODE = "";
	private String c_SEC_CODE = "";
	private BigDecimal n_RECENT_VALUE_PRICE = BigDecimal.ZERO;
	private BigDecimal n_SUSPEND_VALUE_PRICE = BigDecimal.ZERO;
	private BigDecimal n_AJUST_MP = BigDecimal.ZERO;
	private BigDecimal n_TODAY_MP = BigDecimal.ZERO;
	private BigDecimal n_LATEST_MP = BigDecimal.ZERO;
	private BigDecimal n_ADJUST_RATE = BigDecimal.ZERO;
	private BigDecimal n_RECENT_RATE = BigDecimal.ZERO;
	private BigDecimal n_TPJGSZ_DRZCJZ_RATE = BigDecimal.ZERO;
	private BigDecimal n_INDEX_RANGE = BigDecimal.ZERO;
	private String c_PLATE_CODE = "";
	private String c_PLATE_NAME = "";
	/**
	 * Held as free text; this class gives its values no meaning and accepts any string, including
	 * null.
	 */
	private String c_ADJUST_FLAG = "";
	private BigDecimal n_TPJGSZHZ_DRZCJZ_RATE = BigDecimal.ZERO;


	/**
	 * Returns the held Date object itself; Date is mutable, so changing the returned object
	 * changes this record as well.
	 */
	public Date getD_SUSPEND() {
		return d_SUSPEND;
	}
	/**
	 * Keeps the caller's Date reference as given, null included; later changes to that Date object
	 * show up in this record.
	 */
	public void setD_SUSPEND(Date d_SUSPEND) {
		this.d_SUSPEND = d_SUSPEND;
	}
	public String getC_DV_TYPE() {
		return c_DV_TYPE;
	}
	public void setC_DV_TYPE(String c_DV_TYPE) {
		this.c_DV_TYPE = c_DV_TYPE;
	}
	/**
	 * BigDecimal getters and setters pass the same reference in and out, which is harmless because
	 * BigDecimal is immutable.
	 */
	public BigDecimal getN_RECENT_NETVALUE() {
		return n_RECENT_NETVALUE;
	}
	/**
	 * A null argument replaces the ZERO default, so callers doing arithmetic on any n_ value read
	 * back after a set need a null check.
	 */
	public void setN_RECENT_NETVALUE(BigDecimal n_RECENT_NETVALUE) {
		this.n_RECENT_NETVALUE = n_RECENT_NETVALUE;
	}
	public BigDecimal getN_TODAY_NETVALUE() {
		return n_TODAY_NETVALUE;
	}
	public void setN_TODAY_NETVALUE(BigDecimal n_TODAY_NETVALUE) {
		this.n_TODAY_NETVALUE = n_TODAY_NETVALUE;
	}
	public BigDecimal getN_ZRSZ_RATE() {
		return n_ZRSZ_RATE;
	}
	public void setN_ZRSZ_RATE(BigDecimal n_ZRSZ_RATE) {
		this.n_ZRSZ_RATE = n_ZRSZ_RATE;
	}
	public BigDecimal getN_STOCK_AMOUNT() {
		return n_STOCK_AMOUNT;
	}
	public void setN_STOCK_AMOUNT(BigDecimal n_STOCK_AMOUNT) {
		this.n_STOCK_AMOUNT = n_STOCK_AMOUNT;
	}
	public Date getD_MP() {
		return d_MP;
	}
	public void setD_MP(Date d_MP) {
		this.d_MP = d_MP;
	}
	public BigDecimal getN_AJUST_VALUE_PRICE() {
		return n_AJUST_VALUE_PRICE;
	}
	public void setN_AJUST_VALUE_PRICE(BigDecimal n_AJUST_VALUE_PRICE) {
		this.n_AJUST_VALUE_PRICE = n_AJUST_VALUE_PRICE;
	}
	public Date getD_AJUST() {
		return d_AJUST;
	}
	public void setD_AJUST(Date d_AJUST) {
		this.d_AJUST = d_AJUST;
	}
	public BigDecimal getN_AJUST_PRICE() {
		return n_AJUST_PRICE;
	}
	public void setN_AJUST_PRICE(BigDecimal n_AJUST_PRICE) {
		this.n_AJUST_PRICE = n_AJUST_PRICE;
	}
	public BigDecimal getN_SUSPEND_PRICE() {
		return n_SUSPEND_PRICE;
	}
	public void setN_SUSPEND_PRICE(BigDecimal n_SUSPEND_PRICE) {
		this.n_SUSPEND_PRICE = n_SUSPEND_PRICE;
	}
	public BigDecimal getN_INTEREST_MONEY() {
		return n_INTEREST_MONEY;
	}
	public void setN_INTEREST_MONEY(BigDecimal n_INTEREST_MONEY) {
		this.n_INTEREST_MONEY = n_INTEREST_MONEY;
	}
	public BigDecimal getN_STOCK_RATE() {
		return n_STOCK_RATE;
	}
	public void setN_STOCK_RATE(BigDecimal n_STOCK_RATE) {
		this.n_STOCK_RATE = n_STOCK_RATE;
	}
	public BigDecimal getN_RECENT_FAIRVALUE() {
		return n_RECENT_FAIRVALUE;
	}
	public void setN_RECENT_FAIRVALUE(BigDecimal n_RECENT_FAIRVALUE) {
		this.n_RECENT_FAIRVALUE = n_RECENT_FAIRVALUE;
	}
	public BigDecimal getN_NETVALUE_RATE() {
		return n_NETVALUE_RATE;
	}
	public void setN_NETVALUE_RATE(BigDecimal n_NETVALUE_RATE) {
		this.n_NETVALUE_RATE = n_NETVALUE_RATE;
	}
	public BigDecimal getN_SUSPEND_MP() {
		return n_SUSPEND_MP;
	}
	public void setN_SUSPEND_MP(BigDecimal n_SUSPEND_MP) {
		this.n_SUSPEND_MP = n_SUSPEND_MP;
	}
	public BigDecimal getN_FPGP_RANGE() {
		return n_FPGP_RANGE;
	}
	public void setN_FPGP_RANGE(BigDecimal n_FPGP_RANGE) {
		this.n_FPGP_RANGE = n_FPGP_RANGE;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_ASS_CODE() {
		return c_ASS_CODE;
	}
	public void setC_ASS_CODE(String c_ASS_CODE) {
		this.c_ASS_CODE = c_ASS_CODE;
	}
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	public BigDecimal getN_RECENT_VALUE_PRICE() {
		return n_RECENT_VALUE_PRICE;
	}
	public void setN_RECENT_VALUE_PRICE(BigDecimal n_RECENT_VALUE_PRICE) {
		this.n_RECENT_VALUE_PRICE = n_RECENT_VALUE_PRICE;
	}
	public BigDecimal getN_SUSPEND_VALUE_PRICE() {
		return n_SUSPEND_VALUE_PRICE;
	}
	public void setN_SUSPEND_VALUE_PRICE(BigDecimal n_SUSPEND_VALUE_PRICE) {
		this.n_SUSPEND_VALUE_PRICE = n_SUSPEND_VALUE_PRICE;
	}
	public BigDecimal getN_AJUST_MP() {
		return n_AJUST_MP;
	}
	public void setN_AJUST_MP(BigDecimal n_AJUST_MP) {
		this.n_AJUST_MP = n_AJUST_MP;
	}
	public BigDecimal getN_TODAY_MP() {
		return n_TODAY_MP;
	}
	public void setN_TODAY_MP(BigDecimal n_TODAY_MP) {
		this.n_TODAY_MP = n_TODAY_MP;
	}
	public BigDecimal getN_LATEST_MP() {
		return n_LATEST_MP;
	}
	public void setN_LATEST_MP(BigDecimal n_LATEST_MP) {
		this.n_LATEST_MP = n_LATEST_MP;
	}
	public BigDecimal getN_ADJUST_RATE() {
		return n_ADJUST_RATE;
	}
	public void setN_ADJUST_RATE(BigDecimal n_ADJUST_RATE) {
		this.n_ADJUST_RATE = n_ADJUST_RATE;
	}
	public BigDecimal getN_RECENT_RATE() {
		return n_RECENT_RATE;
	}
	public void setN_RECENT_RATE(BigDecimal n_RECENT_RATE) {
		this.n_RECENT_RATE = n_RECENT_RATE;
	}
	public BigDecimal getN_TPJGSZ_DRZCJZ_RATE() {
		return n_TPJGSZ_DRZCJZ_RATE;
	}
	public void setN_TPJGSZ_DRZCJZ_RATE(BigDecimal n_TPJGSZ_DRZCJZ_RATE) {
		this.n_TPJGSZ_DRZCJZ_RATE = n_TPJGSZ_DRZCJZ_RATE;
	}
	public BigDecimal getN_INDEX_RANGE() {
		return n_INDEX_RANGE;
	}
	public void setN_INDEX_RANGE(BigDecimal n_INDEX_RANGE) {
		this.n_INDEX_RANGE = n_INDEX_RANGE;
	}
	public String getC_PLATE_CODE() {
		return c_PLATE_CODE;
	}
	public void setC_PLATE_CODE(String c_PLATE_CODE) {
		this.c_PLATE_CODE = c_PLATE_CODE;
	}
	public String getC_PLATE_NAME() {
		return c_PLATE_NAME;
	}
	public void setC_PLATE_NAME(String c_PLATE_NAME) {
		this.c_PLATE_NAME = c_PLATE_NAME;
	}
	public String getC_ADJUST_FLAG() {
		return c_ADJUST_FLAG;
	}
	public void setC_ADJUST_FLAG(String c_ADJUST_FLAG) {
		this.c_ADJUST_FLAG = c_ADJUST_FLAG;
	}
	/**
	 * Read like every other rate field: the raw BigDecimal as last set, with no rounding or scale
	 * applied here.
	 */
	public BigDecimal getN_TPJGSZHZ_DRZCJZ_RATE() {
		return n_TPJGSZHZ_DRZCJZ_RATE;
	}
	public void setN_TPJGSZHZ_DRZCJZ_RATE(BigDecimal n_TPJGSZHZ_DRZCJZ_RATE) {
		this.n_TPJGSZHZ_DRZCJZ_RATE = n_TPJGSZHZ_DRZCJZ_RATE;
	}
}

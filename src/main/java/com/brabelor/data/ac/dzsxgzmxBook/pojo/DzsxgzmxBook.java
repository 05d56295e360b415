/*
 * Holds one book row for the front end, keeping every value, dates and numbers included, as a
 * String. The field names mirror the DzsxgzmxBookColumnName constants, so property names resolve
 * to columns through the builder's valueOf lookup.
 */
package com.brabelor.data.ac.dzsxgzmxBook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class DzsxgzmxBook extends BasePojo{
    // 前台实体字段
	private String c_PORT_CODE = "";
	/**
	 * Dates are held as text, and no format is enforced here.
	 */
	private String d_TRADE = "";
	private String c_SEC_CODE = "";
	private String d_LOCK_BEGIN = "";
	private String d_LOCK_END = "";
	/**
	 * Numeric columns are held as text and default to empty, so callers must handle "" before
	 * parsing.
	 */
	private String n_REM_DAY = "";
	private String n_TD_AMOUNT = "";
	private String n_TD_MONEY = "";
	private String n_GP_FAIRVALUE = "";
	private String n_DIS_RATE = ""; 
	private String n_TD_PRICE = "";
	/**
	 * Unlike the other fields, this one defaults to "0", so an unset value parses as zero.
	 */
	private String n_TD_OCC = "0";
	private String n_LD_BLC = "";
	private String n_JR_BLC = "";
	

	private static final long serialVersionUID = 1L;

	/**
	 * Every accessor stores and returns values unchanged, with no trimming, parsing or null
	 * checks. Passing null replaces the default.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getD_TRADE() {
		return d_TRADE;
	}
	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	public String getD_LOCK_BEGIN() {
		return d_LOCK_BEGIN;
	}
	public void setD_LOCK_BEGIN(String d_LOCK_BEGIN) {
		this.d_LOCK_BEGIN = d_LOCK_BEGIN;
	}
	public String getD_LOCK_END() {
		return d_LOCK_END;
	}
	public void setD_LOCK_END(String d_LOCK_END) {
		this.d_LOCK_END = d_LOCK_END;
	}
	public String getN_REM_DAY() {
		return n_REM_DAY;
	}
	public void setN_REM_DAY(String n_REM_DAY) {
		this.n_REM_DAY = n_REM_DAY;
	}
	public String getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}
	public void setN_TD_AMOUNT(String n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}
	public String getN_TD_MONEY() {
		return n_TD_MONEY;
	}
	public void setN_TD_MONEY(String n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}
	public String getN_GP_FAIRVALUE() {
		return n_GP_FAIRVALUE;
	}
	public void setN_GP_FAIRVALUE(String n_GP_FAIRVALUE) {
		this.n_GP_FAIRVALUE = n_GP_FAIRVALUE;
	}
	public String getN_DIS_RATE() {
		return n_DIS_RATE;
	}
	public void setN_DIS_RATE(String n_DIS_RATE) {
		this.n_DIS_RATE = n_DIS_RATE;
	}
	public String getN_TD_PRICE() {
		return n_TD_PRICE;
	}
	public void setN_TD_PRICE(String n_TD_PRICE) {
		this.n_TD_PRICE = n_TD_PRICE;
	}
	public String getN_TD_OCC() {
		return n_TD_OCC;
	}
	public void setN_TD_OCC(String n_TD_OCC) {
		this.n_TD_OCC = n_TD_OCC;
	}
	public String getN_LD_BLC() {
		return n_LD_BLC;
	}
	public void setN_LD_BLC(String n_LD_BLC) {
		this.n_LD_BLC = n_LD_BLC;
	}
	/**
	 * The balance here maps to the same N_JR_BLC column that the DAO returns as the second element
	 * of its array.
	 */
	public String getN_JR_BLC() {
		return n_JR_BLC;
	}
	public void setN_JR_BLC(String n_JR_BLC) {
		this.n_JR_BLC = n_JR_BLC;
	}
	
	
	
}

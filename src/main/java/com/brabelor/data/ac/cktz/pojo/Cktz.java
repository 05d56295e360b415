/*
 * Holds one deposit record as a mutable bean, with each column value in a private field behind a
 * plain getter and setter, and the record's BillInfo rows carried along in billList. Nothing is
 * computed or checked: each setter stores exactly what it is given, null included, and each getter
 * hands back that same reference. Defaults make a fresh instance read as empty rather than null
 * for text and amounts: strings start as "" and BigDecimal amounts as BigDecimal.ZERO, while the
 * four Date fields and billList start as null.
 */
package com.brabelor.data.ac.cktz.pojo;

import com.brabelor.data.ac.billinfo.pojo.BillInfo;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 存款投资（T_D_AC_TRADE_DEP）with its bills.
 */
public class Cktz extends AuditableParamPojo {

	/**
	 * Fixed at 1 so that serialized instances stay readable while the field layout stays
	 * compatible; without it Java would derive a value from the class shape, and any member change
	 * would alter it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as null, not as an empty list, so code that reads the bills of a record whose bills
	 * were never set must check for null before iterating.
	 */
	private List<BillInfo> billList = null;
	/**
	 * Text columns default to the empty string, so a caller that never sets one gets "" rather
	 * than null; calling a setter with null still replaces that default.
	 */
	private String c_BUSI_TYPE = "";
	private String c_CA_CODE_SETT_DUE = "";
	private String c_DATA_IDF = "";
	private String c_DESC = "";
	private String c_DTA_CODE = "";
	private String c_DTA_SYQX = "";
	private String c_DT_CODE = "";
	private String c_DV_INV = "";
	private String c_DV_INVEST_CLS = "";
	private String c_DV_RTA = "";
	private String c_DV_SETT = "";
	private String c_DV_STATE = "";
	private String c_DV_TYPE_SUB = "";
	private String c_EXPR_CODE = "";
	private String c_IDEN_SUB = "";
	private String c_LINKED_CODE = "";
	private String c_OPEN_ACC_NAME = "";
	private String c_OPEN_ACC_NAME_I = "";
	private String c_OPEN_ACC_NO = "";
	private String c_OPEN_ACC_NO_I = "";
	private String c_OPEN_ADDR = "";
	private String c_OPEN_ADDR_I = "";
	private String c_OPEN_BANK_CODE = "";
	private String c_OPEN_BANK_CODE_I = "";
	private String c_PORT_CODE = "";
	private String c_SEC_CODE = "";
	private String c_SEC_VAR_CODE = "";
	private String c_TD_CHAN_CODE = "";
	private String c_TD_NO = "";
	private String c_TD_TYPE = "";
	/**
	 * Unlike the text and amount fields, the dates default to null, so date arithmetic or
	 * formatting on a record that was never fully filled needs a null check first.
	 */
	private Date d_INS_BEGIN = null;
	private Date d_SETT_DUE = null;
	private Date d_SETT_FACT = null;
	private Date d_TRADE = null;
	/**
	 * Amounts start at BigDecimal.ZERO, an immutable shared constant, so every instance can point
	 * at it without one affecting another. Test for zero with compareTo rather than equals,
	 * because BigDecimal.equals also compares scale: new
	 * BigDecimal("0.00").equals(BigDecimal.ZERO) is false, while compareTo returns 0.
	 */
	private BigDecimal n_INCOME = BigDecimal.ZERO;
	private BigDecimal n_LOWER_LIMIT = BigDecimal.ZERO;
	private BigDecimal n_PERIOD_INCOME = BigDecimal.ZERO;
	private BigDecimal n_RATE = BigDecimal.ZERO;
	private BigDecimal n_RATE_ZQ = BigDecimal.ZERO;
	private BigDecimal n_SETT_MONEY_DUE = BigDecimal.ZERO;
	private BigDecimal n_SETT_MONEY_FACT = BigDecimal.ZERO;
	private BigDecimal n_SLIDING_RATE = BigDecimal.ZERO;
	private BigDecimal n_SPREAD = BigDecimal.ZERO;
	private BigDecimal n_TD_MONEY = BigDecimal.ZERO;
	/**
	 * This field is held as a String with default "", unlike the neighbouring n_ fields, which are
	 * BigDecimal, so it is stored and returned as text with no numeric parsing in this class.
	 */
	private String n_TRADE_NO = "";
	private BigDecimal n_UPPER_LIMIT = BigDecimal.ZERO;
	private String c_VIR_SEC_CODE = "";
	/**
	 * Also a String despite the n_ prefix, so a caller that needs it as a number must parse it,
	 * and an unset value arrives as "" rather than zero.
	 */
	private String n_BASE_RATE = "";

	/**
	 * Returns the stored list itself, not a copy, so adding or removing bills through the result
	 * changes this record's own list.
	 */
	public List<BillInfo> getBillList() {
		return billList;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here; passing null returns the record to its initial state of no bills.
	 */
	public void setBillList(List<BillInfo> billList) {
		this.billList = billList;
	}

	/**
	 * Each getter returns the field as it stands: the default when it was never set, otherwise
	 * whatever the last setter stored, which can be null.
	 */
	public String getC_BUSI_TYPE() {
		return c_BUSI_TYPE;
	}

	public void setC_BUSI_TYPE(String c_BUSI_TYPE) {
		this.c_BUSI_TYPE = c_BUSI_TYPE;
	}

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DTA_SYQX() {
		return c_DTA_SYQX;
	}

	public void setC_DTA_SYQX(String c_DTA_SYQX) {
		this.c_DTA_SYQX = c_DTA_SYQX;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getC_DV_INV() {
		return c_DV_INV;
	}

	public void setC_DV_INV(String c_DV_INV) {
		this.c_DV_INV = c_DV_INV;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_DV_RTA() {
		return c_DV_RTA;
	}

	public void setC_DV_RTA(String c_DV_RTA) {
		this.c_DV_RTA = c_DV_RTA;
	}

	public String getC_DV_SETT() {
		return c_DV_SETT;
	}

	public void setC_DV_SETT(String c_DV_SETT) {
		this.c_DV_SETT = c_DV_SETT;
	}

	public String getC_DV_STATE() {
		return c_DV_STATE;
	}

	public void setC_DV_STATE(String c_DV_STATE) {
		this.c_DV_STATE = c_DV_STATE;
	}

	public String getC_DV_TYPE_SUB() {
		return c_DV_TYPE_SUB;
	}

	public void setC_DV_TYPE_SUB(String c_DV_TYPE_SUB) {
		this.c_DV_TYPE_SUB = c_DV_TYPE_SUB;
	}

	public String getC_EXPR_CODE() {
		return c_EXPR_CODE;
	}

	public void setC_EXPR_CODE(String c_EXPR_CODE) {
		this.c_EXPR_CODE = c_EXPR_CODE;
	}

	public String getC_IDEN_SUB() {
		return c_IDEN_SUB;
	}

	public void setC_IDEN_SUB(String c_IDEN_SUB) {
		this.c_IDEN_SUB = c_IDEN_SUB;
	}

	public String getC_LINKED_CODE() {
		return c_LINKED_CODE;
	}

	public void setC_LINKED_CODE(String c_LINKED_CODE) {
		this.c_LINKED_CODE = c_LINKED_CODE;
	}

	public String getC_OPEN_ACC_NAME() {
		return c_OPEN_ACC_NAME;
	}

	public void setC_OPEN_ACC_NAME(String c_OPEN_ACC_NAME) {
		this.c_OPEN_ACC_NAME = c_OPEN_ACC_NAME;
	}

	public String getC_OPEN_ACC_NAME_I() {
		return c_OPEN_ACC_NAME_I;
	}

	public void setC_OPEN_ACC_NAME_I(String c_OPEN_ACC_NAME_I) {
		this.c_OPEN_ACC_NAME_I = c_OPEN_ACC_NAME_I;
	}

	public String getC_OPEN_ACC_NO() {
		return c_OPEN_ACC_NO;
	}

	public void setC_OPEN_ACC_NO(String c_OPEN_ACC_NO) {
		this.c_OPEN_ACC_NO = c_OPEN_ACC_NO;
	}

	public String getC_OPEN_ACC_NO_I() {
		return c_OPEN_ACC_NO_I;
	}

	public void setC_OPEN_ACC_NO_I(String c_OPEN_ACC_NO_I) {
		this.c_OPEN_ACC_NO_I = c_OPEN_ACC_NO_I;
	}

	public String getC_OPEN_ADDR() {
		return c_OPEN_ADDR;
	}

	public void setC_OPEN_ADDR(String c_OPEN_ADDR) {
		this.c_OPEN_ADDR = c_OPEN_ADDR;
	}

	public String getC_OPEN_ADDR_I() {
		return c_OPEN_ADDR_I;
	}

	public void setC_OPEN_ADDR_I(String c_OPEN_ADDR_I) {
		this.c_OPEN_ADDR_I = c_OPEN_ADDR_I;
	}

	public String getC_OPEN_BANK_CODE() {
		return c_OPEN_BANK_CODE;
	}

	public void setC_OPEN_BANK_CODE(String c_OPEN_BANK_CODE) {
		this.c_OPEN_BANK_CODE = c_OPEN_BANK_CODE;
	}

	public String getC_OPEN_BANK_CODE_I() {
		return c_OPEN_BANK_CODE_I;
	}

	public void setC_OPEN_BANK_CODE_I(String c_OPEN_BANK_CODE_I) {
		this.c_OPEN_BANK_CODE_I = c_OPEN_BANK_CODE_I;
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

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

	/**
	 * Returns the stored Date object itself, so calling setTime on the result changes this
	 * record's value as well.
	 */
	public Date getD_INS_BEGIN() {
		return d_INS_BEGIN;
	}

	/**
	 * Stores the caller's Date object rather than a copy, and java.util.Date is mutable, so a
	 * later change to that object by the caller also changes this record.
	 */
	public void setD_INS_BEGIN(Date d_INS_BEGIN) {
		this.d_INS_BEGIN = d_INS_BEGIN;
	}

	public Date getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	public void setD_SETT_DUE(Date d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}

	public Date getD_SETT_FACT() {
		return d_SETT_FACT;
	}

	public void setD_SETT_FACT(Date d_SETT_FACT) {
		this.d_SETT_FACT = d_SETT_FACT;
	}

	public Date getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public BigDecimal getN_INCOME() {
		return n_INCOME;
	}

	/**
	 * Accepts null, which replaces the ZERO default, so code that adds or compares amounts cannot
	 * assume a non-null value once any setter has run.
	 */
	public void setN_INCOME(BigDecimal n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	public BigDecimal getN_LOWER_LIMIT() {
		return n_LOWER_LIMIT;
	}

	public void setN_LOWER_LIMIT(BigDecimal n_LOWER_LIMIT) {
		this.n_LOWER_LIMIT = n_LOWER_LIMIT;
	}

	public BigDecimal getN_PERIOD_INCOME() {
		return n_PERIOD_INCOME;
	}

	public void setN_PERIOD_INCOME(BigDecimal n_PERIOD_INCOME) {
		this.n_PERIOD_INCOME = n_PERIOD_INCOME;
	}

	public BigDecimal getN_RATE() {
		return n_RATE;
	}

	public void setN_RATE(BigDecimal n_RATE) {
		this.n_RATE = n_RATE;
	}

	public BigDecimal getN_RATE_ZQ() {
		return n_RATE_ZQ;
	}

	public void setN_RATE_ZQ(BigDecimal n_RATE_ZQ) {
		this.n_RATE_ZQ = n_RATE_ZQ;
	}

	public BigDecimal getN_SETT_MONEY_DUE() {
		return n_SETT_MONEY_DUE;
	}

	public void setN_SETT_MONEY_DUE(BigDecimal n_SETT_MONEY_DUE) {
		this.n_SETT_MONEY_DUE = n_SETT_MONEY_DUE;
	}

	public BigDecimal getN_SETT_MONEY_FACT() {
		return n_SETT_MONEY_FACT;
	}

	public void setN_SETT_MONEY_FACT(BigDecimal n_SETT_MONEY_FACT) {
		this.n_SETT_MONEY_FACT = n_SETT_MONEY_FACT;
	}

	public BigDecimal getN_SLIDING_RATE() {
		return n_SLIDING_RATE;
	}

	public void setN_SLIDING_RATE(BigDecimal n_SLIDING_RATE) {
		this.n_SLIDING_RATE = n_SLIDING_RATE;
	}

	public BigDecimal getN_SPREAD() {
		return n_SPREAD;
	}

	public void setN_SPREAD(BigDecimal n_SPREAD) {
		this.n_SPREAD = n_SPREAD;
	}

	public BigDecimal getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(BigDecimal n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}

	public String getN_TRADE_NO() {
		return n_TRADE_NO;
	}

	public void setN_TRADE_NO(String n_TRADE_NO) {
		this.n_TRADE_NO = n_TRADE_NO;
	}

	public BigDecimal getN_UPPER_LIMIT() {
		return n_UPPER_LIMIT;
	}

	public void setN_UPPER_LIMIT(BigDecimal n_UPPER_LIMIT) {
		this.n_UPPER_LIMIT = n_UPPER_LIMIT;
	}

	public String getC_VIR_SEC_CODE() {
		return c_VIR_SEC_CODE;
	}

	public void setC_VIR_SEC_CODE(String c_VIR_SEC_CODE) {
		this.c_VIR_SEC_CODE = c_VIR_SEC_CODE;
	}

	public String getN_BASE_RATE() {
		return n_BASE_RATE;
	}

	public void setN_BASE_RATE(String n_BASE_RATE) {
		this.n_BASE_RATE = n_BASE_RATE;
	}

}

/*
 * Carries one row of amounts keyed by code strings and a book date, plus lock fields, flags and a
 * description. Code strings and the Date start as null, every BigDecimal amount starts at
 * BigDecimal.ZERO, and lockstatus starts at 0. No method computes or checks anything: each setter
 * stores its argument as given and each getter returns it. Any tie between an amount, its balance
 * and its last-period value is therefore kept by the code that fills the row. clone gives a
 * shallow copy of the row.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 增值税贷款服务台账（利息收入计税）
 */
public class VatDKBook extends AuditableParamPojo {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE = null;

	/**
	 * A mutable java.util.Date: the getter returns and the setter stores this same object, so
	 * calling setTime on it from outside changes this row, and a clone shares it too.
	 */
	private Date d_BOOK_DATE = null;

	private String c_SEC_CODE = null;

	private String c_SEC_VAR_CODE = null;

	private String c_DV_INVEST_CLS = null;

	private String c_DTA_CODE = null;

	private String c_DV_ISSUE_MODE = null;

	private String c_MKT_CODE = null;

	private String c_FEE_CODE = null;

	private String c_TAX_TYPE = null;

	private String c_TAX_WAY = null;

	/**
	 * Amounts default to ZERO, so arithmetic on an untouched amount gives 0 rather than a
	 * NullPointerException. BigDecimal.equals also compares scale, so BigDecimal.ZERO.equals(new
	 * BigDecimal("0.00")) is false; zero tests should use signum or compareTo.
	 */
	private BigDecimal n_INTEREST = BigDecimal.ZERO;

	private BigDecimal n_INTEREST_BAL = BigDecimal.ZERO;

	private BigDecimal n_TAX = BigDecimal.ZERO;

	private BigDecimal n_TAX_BAL = BigDecimal.ZERO;

	/**
	 * Nothing in this class fills n_TAX_LAST, n_KMBAL_LAST or n_INTEREST_LAST from the
	 * current-period fields; they change only through their setters.
	 */
	private BigDecimal n_TAX_LAST = BigDecimal.ZERO;

	private BigDecimal n_KMBAL_LAST = BigDecimal.ZERO;

	private BigDecimal n_VAL_MONEY = BigDecimal.ZERO;

	private BigDecimal n_KM_BAL = BigDecimal.ZERO;

	private BigDecimal n_CONFIRM_BAL = BigDecimal.ZERO;

	private String c_DATA_IDF = null;

	private String c_DESC = null;

	private String c_RESTORE_TAX = null;

	private BigDecimal n_INTEREST_RESTORE = BigDecimal.ZERO;

	private String c_KM_CODE = null;

	private String c_KM_NAME = null;

	private String c_LOCK_BY = null;

	/**
	 * Lock time is kept as text, not a Date, so its format and any ordering of lock times rest
	 * with the code that writes it.
	 */
	private String c_LOCK_TIME = null;

	/**
	 * A primitive int, so it is never null and reads 0 until set; this class gives no meaning to
	 * any other value.
	 */
	private int lockstatus = 0;

	private String c_TAX_BASIC = null;

	private BigDecimal n_INTEREST_LAST = BigDecimal.ZERO;

	private String c_IDEN = null;

	private String c_IDEN_RELA = null;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public Date getD_BOOK_DATE() {
		return d_BOOK_DATE;
	}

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

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_TAX_TYPE() {
		return c_TAX_TYPE;
	}

	public void setC_TAX_TYPE(String c_TAX_TYPE) {
		this.c_TAX_TYPE = c_TAX_TYPE;
	}

	public String getC_TAX_WAY() {
		return c_TAX_WAY;
	}

	public void setC_TAX_WAY(String c_TAX_WAY) {
		this.c_TAX_WAY = c_TAX_WAY;
	}

	public BigDecimal getN_INTEREST() {
		return n_INTEREST;
	}

	/**
	 * Stores null as given, which replaces the ZERO default, so getN_INTEREST can return null
	 * after such a call; the same holds for every BigDecimal setter in this class.
	 */
	public void setN_INTEREST(BigDecimal n_INTEREST) {
		this.n_INTEREST = n_INTEREST;
	}

	public BigDecimal getN_INTEREST_BAL() {
		return n_INTEREST_BAL;
	}

	public void setN_INTEREST_BAL(BigDecimal n_INTEREST_BAL) {
		this.n_INTEREST_BAL = n_INTEREST_BAL;
	}

	public BigDecimal getN_TAX() {
		return n_TAX;
	}

	public void setN_TAX(BigDecimal n_TAX) {
		this.n_TAX = n_TAX;
	}

	public BigDecimal getN_TAX_BAL() {
		return n_TAX_BAL;
	}

	public void setN_TAX_BAL(BigDecimal n_TAX_BAL) {
		this.n_TAX_BAL = n_TAX_BAL;
	}

	public BigDecimal getN_TAX_LAST() {
		return n_TAX_LAST;
	}

	public void setN_TAX_LAST(BigDecimal n_TAX_LAST) {
		this.n_TAX_LAST = n_TAX_LAST;
	}

	public BigDecimal getN_KMBAL_LAST() {
		return n_KMBAL_LAST;
	}

	public void setN_KMBAL_LAST(BigDecimal n_KMBAL_LAST) {
		this.n_KMBAL_LAST = n_KMBAL_LAST;
	}

	public BigDecimal getN_VAL_MONEY() {
		return n_VAL_MONEY;
	}

	public void setN_VAL_MONEY(BigDecimal n_VAL_MONEY) {
		this.n_VAL_MONEY = n_VAL_MONEY;
	}

	public BigDecimal getN_KM_BAL() {
		return n_KM_BAL;
	}

	public void setN_KM_BAL(BigDecimal n_KM_BAL) {
		this.n_KM_BAL = n_KM_BAL;
	}

	public BigDecimal getN_CONFIRM_BAL() {
		return n_CONFIRM_BAL;
	}

	public void setN_CONFIRM_BAL(BigDecimal n_CONFIRM_BAL) {
		this.n_CONFIRM_BAL = n_CONFIRM_BAL;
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

	public String getC_RESTORE_TAX() {
		return c_RESTORE_TAX;
	}

	public void setC_RESTORE_TAX(String c_RESTORE_TAX) {
		this.c_RESTORE_TAX = c_RESTORE_TAX;
	}

	public BigDecimal getN_INTEREST_RESTORE() {
		return n_INTEREST_RESTORE;
	}

	public void setN_INTEREST_RESTORE(BigDecimal n_INTEREST_RESTORE) {
		this.n_INTEREST_RESTORE = n_INTEREST_RESTORE;
	}

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_KM_NAME() {
		return c_KM_NAME;
	}

	public void setC_KM_NAME(String c_KM_NAME) {
		this.c_KM_NAME = c_KM_NAME;
	}

	public String getC_LOCK_BY() {
		return c_LOCK_BY;
	}

	public void setC_LOCK_BY(String c_LOCK_BY) {
		this.c_LOCK_BY = c_LOCK_BY;
	}

	public String getC_LOCK_TIME() {
		return c_LOCK_TIME;
	}

	public void setC_LOCK_TIME(String c_LOCK_TIME) {
		this.c_LOCK_TIME = c_LOCK_TIME;
	}

	public int getLockstatus() {
		return lockstatus;
	}

	public void setLockstatus(int lockstatus) {
		this.lockstatus = lockstatus;
	}

	public String getC_TAX_BASIC() {
		return c_TAX_BASIC;
	}

	public void setC_TAX_BASIC(String c_TAX_BASIC) {
		this.c_TAX_BASIC = c_TAX_BASIC;
	}

	public BigDecimal getN_INTEREST_LAST() {
		return n_INTEREST_LAST;
	}

	public void setN_INTEREST_LAST(BigDecimal n_INTEREST_LAST) {
		this.n_INTEREST_LAST = n_INTEREST_LAST;
	}

	public String getC_IDEN() {
		return c_IDEN;
	}

	public void setC_IDEN(String c_IDEN) {
		this.c_IDEN = c_IDEN;
	}

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	/**
	 * 复制台账数据（浅复制）
	 */
	@Override
	public VatDKBook clone() {
		// Being shallow, the copy shares the d_BOOK_DATE Date object with this row. String and
		// BigDecimal values are immutable, so sharing those cannot carry changes across, but for
		// the two rows' dates to differ the Date must be replaced via setD_BOOK_DATE rather than
		// mutated.
		try {
			return (VatDKBook) super.clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone throws CloneNotSupportedException when the class does not implement
			// Cloneable; wrapping it unchecked lets this override drop the throws clause, so
			// callers see an IllegalStateException instead.
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Carries one row of amounts keyed by code strings and a book date, with code pairs ending in _O
 * and _I, lock fields, an identifier and a description. Like VatDKBook, it starts strings and the
 * Date at null, every BigDecimal at BigDecimal.ZERO and lockstatus at 0, and offers a shallow
 * clone. Its amounts cover base, tax, deduction, cost, price and account-balance fields instead of
 * interest. No method derives one amount from another or checks a balance. Setters store arguments
 * as given, so every relation between these values is kept by callers.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 增值税金融商品转让台账（转让收益计税）
 */
public class VatJRBook extends AuditableParamPojo {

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
	private BigDecimal n_BASE = BigDecimal.ZERO;

	private BigDecimal n_BASE_BAL = BigDecimal.ZERO;

	/**
	 * n_TAXBAL_LAST and n_KMBAL_LAST are plain stored values; nothing here carries the current
	 * balances forward into them.
	 */
	private BigDecimal n_TAXBAL_LAST = BigDecimal.ZERO;

	private BigDecimal n_TAX = BigDecimal.ZERO;

	private BigDecimal n_TAX_BAL = BigDecimal.ZERO;

	private BigDecimal n_KMBAL_LAST = BigDecimal.ZERO;

	private BigDecimal n_VAL = BigDecimal.ZERO;

	private BigDecimal n_VAL_MONEY = BigDecimal.ZERO;

	private BigDecimal n_KM_BAL = BigDecimal.ZERO;

	/**
	 * The _O and _I code pairs start as null and are independent fields; setting one side never
	 * changes the other.
	 */
	private String c_CA_CODE_O = null;

	private String c_DC_CODE_O = null;

	private String c_CA_CODE_I = null;

	private String c_DC_CODE_I = null;

	/**
	 * Stored as given; no method here checks n_PORT_COST against n_PORT_PRICE or computes one from
	 * the other.
	 */
	private BigDecimal n_PORT_COST = BigDecimal.ZERO;

	private BigDecimal n_PORT_PRICE = BigDecimal.ZERO;

	private BigDecimal n_LAST_DEDU_BAL = BigDecimal.ZERO;

	/**
	 * n_DEDU_BAL is not computed from n_LAST_DEDU_BAL and n_DEDU_MONEY inside this class; a caller
	 * that changes one must update the others itself.
	 */
	private BigDecimal n_DEDU_BAL = BigDecimal.ZERO;

	private BigDecimal n_DEDU_MONEY = BigDecimal.ZERO;

	private BigDecimal n_INITGZ_BAL = BigDecimal.ZERO;

	private BigDecimal n_INIT_AMOUNT = BigDecimal.ZERO;

	private BigDecimal n_SELL_AMOUNT = BigDecimal.ZERO;

	private String c_KM_CODE = null;

	private String c_KM_NAME = null;

	private String c_DAI_CODE = null;

	private String c_DT_CODE = null;

	private String c_IDEN = null;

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

	private String c_DATA_IDF = null;

	private String c_DESC = null;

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

	public BigDecimal getN_BASE() {
		return n_BASE;
	}

	/**
	 * Stores null as given, which replaces the ZERO default, so getN_BASE can return null after
	 * such a call; the same holds for every BigDecimal setter in this class.
	 */
	public void setN_BASE(BigDecimal n_BASE) {
		this.n_BASE = n_BASE;
	}

	public BigDecimal getN_BASE_BAL() {
		return n_BASE_BAL;
	}

	public void setN_BASE_BAL(BigDecimal n_BASE_BAL) {
		this.n_BASE_BAL = n_BASE_BAL;
	}

	public BigDecimal getN_TAXBAL_LAST() {
		return n_TAXBAL_LAST;
	}

	public void setN_TAXBAL_LAST(BigDecimal n_TAXBAL_LAST) {
		this.n_TAXBAL_LAST = n_TAXBAL_LAST;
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

	public BigDecimal getN_KMBAL_LAST() {
		return n_KMBAL_LAST;
	}

	public void setN_KMBAL_LAST(BigDecimal n_KMBAL_LAST) {
		this.n_KMBAL_LAST = n_KMBAL_LAST;
	}

	public BigDecimal getN_VAL() {
		return n_VAL;
	}

	public void setN_VAL(BigDecimal n_VAL) {
		this.n_VAL = n_VAL;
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

	public String getC_CA_CODE_O() {
		return c_CA_CODE_O;
	}

	public void setC_CA_CODE_O(String c_CA_CODE_O) {
		this.c_CA_CODE_O = c_CA_CODE_O;
	}

	public String getC_DC_CODE_O() {
		return c_DC_CODE_O;
	}

	public void setC_DC_CODE_O(String c_DC_CODE_O) {
		this.c_DC_CODE_O = c_DC_CODE_O;
	}

	public String getC_CA_CODE_I() {
		return c_CA_CODE_I;
	}

	public void setC_CA_CODE_I(String c_CA_CODE_I) {
		this.c_CA_CODE_I = c_CA_CODE_I;
	}

	public String getC_DC_CODE_I() {
		return c_DC_CODE_I;
	}

	public void setC_DC_CODE_I(String c_DC_CODE_I) {
		this.c_DC_CODE_I = c_DC_CODE_I;
	}

	public BigDecimal getN_PORT_COST() {
		return n_PORT_COST;
	}

	public void setN_PORT_COST(BigDecimal n_PORT_COST) {
		this.n_PORT_COST = n_PORT_COST;
	}

	public BigDecimal getN_PORT_PRICE() {
		return n_PORT_PRICE;
	}

	public void setN_PORT_PRICE(BigDecimal n_PORT_PRICE) {
		this.n_PORT_PRICE = n_PORT_PRICE;
	}

	public BigDecimal getN_LAST_DEDU_BAL() {
		return n_LAST_DEDU_BAL;
	}

	public void setN_LAST_DEDU_BAL(BigDecimal n_LAST_DEDU_BAL) {
		this.n_LAST_DEDU_BAL = n_LAST_DEDU_BAL;
	}

	public BigDecimal getN_DEDU_BAL() {
		return n_DEDU_BAL;
	}

	public void setN_DEDU_BAL(BigDecimal n_DEDU_BAL) {
		this.n_DEDU_BAL = n_DEDU_BAL;
	}

	public BigDecimal getN_DEDU_MONEY() {
		return n_DEDU_MONEY;
	}

	public void setN_DEDU_MONEY(BigDecimal n_DEDU_MONEY) {
		this.n_DEDU_MONEY = n_DEDU_MONEY;
	}

	public BigDecimal getN_INITGZ_BAL() {
		return n_INITGZ_BAL;
	}

	public void setN_INITGZ_BAL(BigDecimal n_INITGZ_BAL) {
		this.n_INITGZ_BAL = n_INITGZ_BAL;
	}

	public BigDecimal getN_INIT_AMOUNT() {
		return n_INIT_AMOUNT;
	}

	public void setN_INIT_AMOUNT(BigDecimal n_INIT_AMOUNT) {
		this.n_INIT_AMOUNT = n_INIT_AMOUNT;
	}

	public BigDecimal getN_SELL_AMOUNT() {
		return n_SELL_AMOUNT;
	}

	public void setN_SELL_AMOUNT(BigDecimal n_SELL_AMOUNT) {
		this.n_SELL_AMOUNT = n_SELL_AMOUNT;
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

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getC_IDEN() {
		return c_IDEN;
	}

	public void setC_IDEN(String c_IDEN) {
		this.c_IDEN = c_IDEN;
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

	/**
	 * 复制台账数据（浅复制）
	 */
	@Override
	public VatJRBook clone() {
		// Being shallow, the copy shares the d_BOOK_DATE Date object with this row. String and
		// BigDecimal values are immutable, so sharing those cannot carry changes across, but for
		// the two rows' dates to differ the Date must be replaced via setD_BOOK_DATE rather than
		// mutated.
		try {
			return (VatJRBook) super.clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone throws CloneNotSupportedException when the class does not implement
			// Cloneable; wrapping it unchecked lets this override drop the throws clause, so
			// callers see an IllegalStateException instead.
			throw new IllegalStateException(e);
		}
	}
}

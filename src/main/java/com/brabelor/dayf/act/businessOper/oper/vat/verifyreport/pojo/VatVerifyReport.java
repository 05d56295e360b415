/*
 * Carries one row of the VAT verification report for a portfolio and tax period. It holds
 * identifying strings, amount groups ending in ZR and DK, overall sales and VAT figures, and three
 * N_FJ amounts. Each field is named as its column with the first letter lowered, so
 * VatVerifyReportSqlBuilder.toColumn reaches the column by upper-casing the name. Every amount
 * starts at BigDecimal.ZERO and every string starts at null.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.verifyreport.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;

/**
 * 增值税核对报表：组合在纳税期间的转让、贷款服务计税数据与估值税额的核对结果
 */
public class VatVerifyReport extends BasePojo {

	/**
	 * Fixed serial version, consulted by Java serialization whenever the class is serializable
	 * through BasePojo; changing it prevents reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/** 组合代码 */
	private String c_PORT_CODE = null;

	/** 组合名称 */
	private String c_PORT_NAME = null;

	/** 纳税期间 */
	private String c_TAXES_DATE = null;

	/** 托管人 */
	private String c_TRUSTEE = null;

	/** 台账核对结果 */
	private String c_BOOK_CHECK = null;

	/** 转让计税基数 */
	private BigDecimal n_BASE_ZR = BigDecimal.ZERO;

	/** 转让应税基数余额 */
	private BigDecimal n_BASE_BAL_TAX_ZR = BigDecimal.ZERO;

	/** 转让免税基数余额 */
	private BigDecimal n_BASE_BAL_FREE_ZR = BigDecimal.ZERO;

	/** 转让免税基数 */
	private BigDecimal n_BASE_FREE_ZR = BigDecimal.ZERO;

	/** 转让成本 */
	private BigDecimal n_PORT_COST_ZR = BigDecimal.ZERO;

	/** 转让免税成本 */
	private BigDecimal n_PORT_COST_FREE_ZR = BigDecimal.ZERO;

	/** 转让卖出价 */
	private BigDecimal n_PORT_MONEY_ZR = BigDecimal.ZERO;

	/** 转让应税卖出价 */
	private BigDecimal n_PORT_MONEY_TAX_ZR = BigDecimal.ZERO;

	/** 转让免税卖出价 */
	private BigDecimal n_PORT_MONEY_FREE_ZR = BigDecimal.ZERO;

	/** 转让免税买入价 */
	private BigDecimal n_PORT_PRICE_FREE_ZR = BigDecimal.ZERO;

	/** 转让估值税额 */
	private BigDecimal n_VAL_MONEY_ZR = BigDecimal.ZERO;

	/** 转让税额核对差异 */
	private BigDecimal n_VAL_MONEY_VERIFY_ZR = BigDecimal.ZERO;

	/** 贷款服务计税基数 */
	private BigDecimal n_BASE_DK = BigDecimal.ZERO;

	/** 贷款服务免税基数1 */
	private BigDecimal n_BASE_FREE_DK1 = BigDecimal.ZERO;

	/** 贷款服务免税基数2 */
	private BigDecimal n_BASE_FREE_DK2 = BigDecimal.ZERO;

	/** 贷款服务免税基数7 */
	private BigDecimal n_BASE_FREE_DK7 = BigDecimal.ZERO;

	/** 贷款服务销售额 */
	private BigDecimal n_SALE_MONEY_DK = BigDecimal.ZERO;

	/** 贷款服务估值税额 */
	private BigDecimal n_VAL_MONEY_DK = BigDecimal.ZERO;

	/** 贷款服务税额核对差异 */
	private BigDecimal n_VAL_MONEY_VERIFY_DK = BigDecimal.ZERO;

	/** 免税销售额 */
	private BigDecimal n_SALE_MONEY_FREE = BigDecimal.ZERO;

	/** 应税销售额 */
	private BigDecimal n_SALE_MONEY_TAX = BigDecimal.ZERO;

	/** 增值税估值税额 */
	private BigDecimal n_VAL_MONEY_ZZS = BigDecimal.ZERO;

	/** 教育费附加 */
	private BigDecimal n_FJ_JY = BigDecimal.ZERO;

	/** 地方教育附加 */
	private BigDecimal n_FJ_DFJY = BigDecimal.ZERO;

	/** 城市维护建设税 */
	private BigDecimal n_FJ_CJF = BigDecimal.ZERO;

	/**
	 * Under JavaBeans naming, getC_PORT_CODE defines the property c_PORT_CODE: the first letter is
	 * lowered because the second character '_' is not upper case. That matches the field, and
	 * toColumn turns it back into C_PORT_CODE.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	/**
	 * Stores the value as given, with no trimming or null check, so passing null clears the code.
	 */
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}

	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}

	/**
	 * The tax period is a plain string; nothing here checks or parses its format.
	 */
	public String getC_TAXES_DATE() {
		return c_TAXES_DATE;
	}

	public void setC_TAXES_DATE(String c_TAXES_DATE) {
		this.c_TAXES_DATE = c_TAXES_DATE;
	}

	public String getC_TRUSTEE() {
		return c_TRUSTEE;
	}

	public void setC_TRUSTEE(String c_TRUSTEE) {
		this.c_TRUSTEE = c_TRUSTEE;
	}

	public String getC_BOOK_CHECK() {
		return c_BOOK_CHECK;
	}

	public void setC_BOOK_CHECK(String c_BOOK_CHECK) {
		this.c_BOOK_CHECK = c_BOOK_CHECK;
	}

	/**
	 * Returns BigDecimal.ZERO until a value is set. Instances share that one object, and since
	 * BigDecimal is immutable no instance can alter another's value through it.
	 */
	public BigDecimal getN_BASE_ZR() {
		return n_BASE_ZR;
	}

	/**
	 * No null check: passing null replaces the zero default, and the getter then returns null to
	 * callers expecting a number.
	 */
	public void setN_BASE_ZR(BigDecimal n_BASE_ZR) {
		this.n_BASE_ZR = n_BASE_ZR;
	}

	public BigDecimal getN_BASE_BAL_TAX_ZR() {
		return n_BASE_BAL_TAX_ZR;
	}

	public void setN_BASE_BAL_TAX_ZR(BigDecimal n_BASE_BAL_TAX_ZR) {
		this.n_BASE_BAL_TAX_ZR = n_BASE_BAL_TAX_ZR;
	}

	public BigDecimal getN_BASE_BAL_FREE_ZR() {
		return n_BASE_BAL_FREE_ZR;
	}

	public void setN_BASE_BAL_FREE_ZR(BigDecimal n_BASE_BAL_FREE_ZR) {
		this.n_BASE_BAL_FREE_ZR = n_BASE_BAL_FREE_ZR;
	}

	public BigDecimal getN_BASE_FREE_ZR() {
		return n_BASE_FREE_ZR;
	}

	public void setN_BASE_FREE_ZR(BigDecimal n_BASE_FREE_ZR) {
		this.n_BASE_FREE_ZR = n_BASE_FREE_ZR;
	}

	public BigDecimal getN_PORT_COST_ZR() {
		return n_PORT_COST_ZR;
	}

	public void setN_PORT_COST_ZR(BigDecimal n_PORT_COST_ZR) {
		this.n_PORT_COST_ZR = n_PORT_COST_ZR;
	}

	public BigDecimal getN_PORT_COST_FREE_ZR() {
		return n_PORT_COST_FREE_ZR;
	}

	public void setN_PORT_COST_FREE_ZR(BigDecimal n_PORT_COST_FREE_ZR) {
		this.n_PORT_COST_FREE_ZR = n_PORT_COST_FREE_ZR;
	}

	public BigDecimal getN_PORT_MONEY_ZR() {
		return n_PORT_MONEY_ZR;
	}

	public void setN_PORT_MONEY_ZR(BigDecimal n_PORT_MONEY_ZR) {
		this.n_PORT_MONEY_ZR = n_PORT_MONEY_ZR;
	}

	public BigDecimal getN_PORT_MONEY_TAX_ZR() {
		return n_PORT_MONEY_TAX_ZR;
	}

	public void setN_PORT_MONEY_TAX_ZR(BigDecimal n_PORT_MONEY_TAX_ZR) {
		this.n_PORT_MONEY_TAX_ZR = n_PORT_MONEY_TAX_ZR;
	}

	public BigDecimal getN_PORT_MONEY_FREE_ZR() {
		return n_PORT_MONEY_FREE_ZR;
	}

	public void setN_PORT_MONEY_FREE_ZR(BigDecimal n_PORT_MONEY_FREE_ZR) {
		this.n_PORT_MONEY_FREE_ZR = n_PORT_MONEY_FREE_ZR;
	}

	public BigDecimal getN_PORT_PRICE_FREE_ZR() {
		return n_PORT_PRICE_FREE_ZR;
	}

	public void setN_PORT_PRICE_FREE_ZR(BigDecimal n_PORT_PRICE_FREE_ZR) {
		this.n_PORT_PRICE_FREE_ZR = n_PORT_PRICE_FREE_ZR;
	}

	public BigDecimal getN_VAL_MONEY_ZR() {
		return n_VAL_MONEY_ZR;
	}

	public void setN_VAL_MONEY_ZR(BigDecimal n_VAL_MONEY_ZR) {
		this.n_VAL_MONEY_ZR = n_VAL_MONEY_ZR;
	}

	/**
	 * Returns exactly the stored difference; it is not recomputed from n_VAL_MONEY_ZR or any other
	 * amount when those change.
	 */
	public BigDecimal getN_VAL_MONEY_VERIFY_ZR() {
		return n_VAL_MONEY_VERIFY_ZR;
	}

	public void setN_VAL_MONEY_VERIFY_ZR(BigDecimal n_VAL_MONEY_VERIFY_ZR) {
		this.n_VAL_MONEY_VERIFY_ZR = n_VAL_MONEY_VERIFY_ZR;
	}

	public BigDecimal getN_BASE_DK() {
		return n_BASE_DK;
	}

	public void setN_BASE_DK(BigDecimal n_BASE_DK) {
		this.n_BASE_DK = n_BASE_DK;
	}

	/**
	 * n_BASE_FREE_DK1, DK2 and DK7 are independent fields; no accessor sums them or links them to
	 * n_BASE_DK.
	 */
	public BigDecimal getN_BASE_FREE_DK1() {
		return n_BASE_FREE_DK1;
	}

	public void setN_BASE_FREE_DK1(BigDecimal n_BASE_FREE_DK1) {
		this.n_BASE_FREE_DK1 = n_BASE_FREE_DK1;
	}

	public BigDecimal getN_BASE_FREE_DK2() {
		return n_BASE_FREE_DK2;
	}

	public void setN_BASE_FREE_DK2(BigDecimal n_BASE_FREE_DK2) {
		this.n_BASE_FREE_DK2 = n_BASE_FREE_DK2;
	}

	public BigDecimal getN_BASE_FREE_DK7() {
		return n_BASE_FREE_DK7;
	}

	public void setN_BASE_FREE_DK7(BigDecimal n_BASE_FREE_DK7) {
		this.n_BASE_FREE_DK7 = n_BASE_FREE_DK7;
	}

	public BigDecimal getN_SALE_MONEY_DK() {
		return n_SALE_MONEY_DK;
	}

	public void setN_SALE_MONEY_DK(BigDecimal n_SALE_MONEY_DK) {
		this.n_SALE_MONEY_DK = n_SALE_MONEY_DK;
	}

	public BigDecimal getN_VAL_MONEY_DK() {
		return n_VAL_MONEY_DK;
	}

	public void setN_VAL_MONEY_DK(BigDecimal n_VAL_MONEY_DK) {
		this.n_VAL_MONEY_DK = n_VAL_MONEY_DK;
	}

	/**
	 * Like the ZR difference, this value is stored as set and never recomputed here.
	 */
	public BigDecimal getN_VAL_MONEY_VERIFY_DK() {
		return n_VAL_MONEY_VERIFY_DK;
	}

	public void setN_VAL_MONEY_VERIFY_DK(BigDecimal n_VAL_MONEY_VERIFY_DK) {
		this.n_VAL_MONEY_VERIFY_DK = n_VAL_MONEY_VERIFY_DK;
	}

	/**
	 * n_SALE_MONEY_FREE and n_SALE_MONEY_TAX are separate fields; nothing here checks that they
	 * add up to any other sales figure.
	 */
	public BigDecimal getN_SALE_MONEY_FREE() {
		return n_SALE_MONEY_FREE;
	}

	public void setN_SALE_MONEY_FREE(BigDecimal n_SALE_MONEY_FREE) {
		this.n_SALE_MONEY_FREE = n_SALE_MONEY_FREE;
	}

	public BigDecimal getN_SALE_MONEY_TAX() {
		return n_SALE_MONEY_TAX;
	}

	public void setN_SALE_MONEY_TAX(BigDecimal n_SALE_MONEY_TAX) {
		this.n_SALE_MONEY_TAX = n_SALE_MONEY_TAX;
	}

	/**
	 * n_VAL_MONEY_ZZS is kept separately and is not derived from the ZR and DK estimates in this
	 * class.
	 */
	public BigDecimal getN_VAL_MONEY_ZZS() {
		return n_VAL_MONEY_ZZS;
	}

	public void setN_VAL_MONEY_ZZS(BigDecimal n_VAL_MONEY_ZZS) {
		this.n_VAL_MONEY_ZZS = n_VAL_MONEY_ZZS;
	}

	/**
	 * Each of the three N_FJ amounts has its own field, column and accessor pair; toColumn maps
	 * this one to N_FJ_JY, and no total is kept.
	 */
	public BigDecimal getN_FJ_JY() {
		return n_FJ_JY;
	}

	public void setN_FJ_JY(BigDecimal n_FJ_JY) {
		this.n_FJ_JY = n_FJ_JY;
	}

	public BigDecimal getN_FJ_DFJY() {
		return n_FJ_DFJY;
	}

	public void setN_FJ_DFJY(BigDecimal n_FJ_DFJY) {
		this.n_FJ_DFJY = n_FJ_DFJY;
	}

	public BigDecimal getN_FJ_CJF() {
		return n_FJ_CJF;
	}

	public void setN_FJ_CJF(BigDecimal n_FJ_CJF) {
		this.n_FJ_CJF = n_FJ_CJF;
	}

}

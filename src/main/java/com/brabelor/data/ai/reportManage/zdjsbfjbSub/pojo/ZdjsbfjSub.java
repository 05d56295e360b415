/*
 * Holds one report detail row, linked to its report by c_IDEN_RELA and carrying a c_WTR_CODE. It
 * has nine Shanghai amounts and nine matching Shenzhen amounts whose names end in SJS. The class
 * only stores values: totals, reserves and differences are set like any other field, and nothing
 * here derives one from another. Amounts start as BigDecimal.ZERO and texts as empty strings.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbSub.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * 最低结算备付金报表的明细（T_R_RM_ZDJSBFJB_RELA）：按沪深两市分列的累计买入、备付金与调整金额；金额默认为0
 */
public class ZdjsbfjSub extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 关联标识（报表主表 T_R_RM_ZDJSBFJB 的 C_IDEN） */
	private String c_IDEN_RELA = "";
	/** 委托人代码 */
	private String c_WTR_CODE = "";
	/** 沪市累计买入股票 */
	private BigDecimal n_MRZQ_GP = BigDecimal.ZERO;
	/** 沪市累计买入债券 */
	private BigDecimal n_MRZQ_ZQ = BigDecimal.ZERO;
	/** 沪市累计买入基金 */
	private BigDecimal n_MRZQ_JJ = BigDecimal.ZERO;
	/** 沪市累计买入权证 */
	private BigDecimal n_MRZQ_QZ = BigDecimal.ZERO;
	/** 沪市累计债券回购 */
	private BigDecimal n_MRZQ_HG = BigDecimal.ZERO;
	/** 沪市累计买入合计 */
	private BigDecimal n_MRHZ = BigDecimal.ZERO;
	/** 沪市最低结算备付金 */
	private BigDecimal n_JSBFJ = BigDecimal.ZERO;
	/** 沪市净值差额 */
	private BigDecimal n_JZCE = BigDecimal.ZERO;
	/** 沪市调整金额 */
	private BigDecimal n_ADJUST_MONEY = BigDecimal.ZERO;
	/** 深市累计买入股票 */
	private BigDecimal n_MRZQ_GPSJS = BigDecimal.ZERO;
	/** 深市累计买入债券 */
	private BigDecimal n_MRZQ_ZQSJS = BigDecimal.ZERO;
	/** 深市累计买入基金 */
	private BigDecimal n_MRZQ_JJSJS = BigDecimal.ZERO;
	/** 深市累计买入权证 */
	private BigDecimal n_MRZQ_QZSJS = BigDecimal.ZERO;
	/** 深市累计债券回购 */
	private BigDecimal n_MRZQ_HGSJS = BigDecimal.ZERO;
	/** 深市累计买入合计 */
	private BigDecimal n_MRHZ_SJS = BigDecimal.ZERO;
	/** 深市最低结算备付金 */
	private BigDecimal n_JSBFJ_SJS = BigDecimal.ZERO;
	/** 深市净值差额 */
	private BigDecimal n_JZCE_SJS = BigDecimal.ZERO;
	/** 深市调整金额 */
	private BigDecimal n_ADJUST_MONEYSJS = BigDecimal.ZERO;

	/**
	 * Empty until set; the C_IDEN_RELA and ARRAY_C_IDEN_RELA conditions of ZdjsbfjSubSqlBuilder
	 * select detail rows by this column.
	 */
	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getC_WTR_CODE() {
		return c_WTR_CODE;
	}

	public void setC_WTR_CODE(String c_WTR_CODE) {
		this.c_WTR_CODE = c_WTR_CODE;
	}

	public BigDecimal getN_MRZQ_GP() {
		return n_MRZQ_GP;
	}

	public void setN_MRZQ_GP(BigDecimal n_MRZQ_GP) {
		this.n_MRZQ_GP = n_MRZQ_GP;
	}

	public BigDecimal getN_MRZQ_ZQ() {
		return n_MRZQ_ZQ;
	}

	public void setN_MRZQ_ZQ(BigDecimal n_MRZQ_ZQ) {
		this.n_MRZQ_ZQ = n_MRZQ_ZQ;
	}

	public BigDecimal getN_MRZQ_JJ() {
		return n_MRZQ_JJ;
	}

	public void setN_MRZQ_JJ(BigDecimal n_MRZQ_JJ) {
		this.n_MRZQ_JJ = n_MRZQ_JJ;
	}

	public BigDecimal getN_MRZQ_QZ() {
		return n_MRZQ_QZ;
	}

	public void setN_MRZQ_QZ(BigDecimal n_MRZQ_QZ) {
		this.n_MRZQ_QZ = n_MRZQ_QZ;
	}

	public BigDecimal getN_MRZQ_HG() {
		return n_MRZQ_HG;
	}

	public void setN_MRZQ_HG(BigDecimal n_MRZQ_HG) {
		this.n_MRZQ_HG = n_MRZQ_HG;
	}

	/**
	 * Returns the stored total; it is not summed from the five Shanghai amounts above, so it
	 * changes only through setN_MRHZ.
	 */
	public BigDecimal getN_MRHZ() {
		return n_MRHZ;
	}

	public void setN_MRHZ(BigDecimal n_MRHZ) {
		this.n_MRHZ = n_MRHZ;
	}

	public BigDecimal getN_JSBFJ() {
		return n_JSBFJ;
	}

	/**
	 * Stores the reserve as given; nothing recomputes it when the buy amounts change.
	 */
	public void setN_JSBFJ(BigDecimal n_JSBFJ) {
		this.n_JSBFJ = n_JSBFJ;
	}

	public BigDecimal getN_JZCE() {
		return n_JZCE;
	}

	public void setN_JZCE(BigDecimal n_JZCE) {
		this.n_JZCE = n_JZCE;
	}

	public BigDecimal getN_ADJUST_MONEY() {
		return n_ADJUST_MONEY;
	}

	/**
	 * A null here replaces the ZERO default, and later arithmetic on the result of
	 * getN_ADJUST_MONEY would throw NullPointerException; the other amount setters behave alike.
	 */
	public void setN_ADJUST_MONEY(BigDecimal n_ADJUST_MONEY) {
		this.n_ADJUST_MONEY = n_ADJUST_MONEY;
	}

	/**
	 * First of the Shenzhen fields, which mirror the Shanghai ones one for one; for example
	 * n_MRZQ_GP pairs with n_MRZQ_GPSJS and n_ADJUST_MONEY with n_ADJUST_MONEYSJS.
	 */
	public BigDecimal getN_MRZQ_GPSJS() {
		return n_MRZQ_GPSJS;
	}

	public void setN_MRZQ_GPSJS(BigDecimal n_MRZQ_GPSJS) {
		this.n_MRZQ_GPSJS = n_MRZQ_GPSJS;
	}

	public BigDecimal getN_MRZQ_ZQSJS() {
		return n_MRZQ_ZQSJS;
	}

	public void setN_MRZQ_ZQSJS(BigDecimal n_MRZQ_ZQSJS) {
		this.n_MRZQ_ZQSJS = n_MRZQ_ZQSJS;
	}

	public BigDecimal getN_MRZQ_JJSJS() {
		return n_MRZQ_JJSJS;
	}

	public void setN_MRZQ_JJSJS(BigDecimal n_MRZQ_JJSJS) {
		this.n_MRZQ_JJSJS = n_MRZQ_JJSJS;
	}

	public BigDecimal getN_MRZQ_QZSJS() {
		return n_MRZQ_QZSJS;
	}

	public void setN_MRZQ_QZSJS(BigDecimal n_MRZQ_QZSJS) {
		this.n_MRZQ_QZSJS = n_MRZQ_QZSJS;
	}

	public BigDecimal getN_MRZQ_HGSJS() {
		return n_MRZQ_HGSJS;
	}

	public void setN_MRZQ_HGSJS(BigDecimal n_MRZQ_HGSJS) {
		this.n_MRZQ_HGSJS = n_MRZQ_HGSJS;
	}

	/**
	 * Stored like n_MRHZ: a total that nothing here derives from the Shenzhen buy amounts.
	 */
	public BigDecimal getN_MRHZ_SJS() {
		return n_MRHZ_SJS;
	}

	public void setN_MRHZ_SJS(BigDecimal n_MRHZ_SJS) {
		this.n_MRHZ_SJS = n_MRHZ_SJS;
	}

	public BigDecimal getN_JSBFJ_SJS() {
		return n_JSBFJ_SJS;
	}

	/**
	 * Like setN_JSBFJ, this keeps the value given without any recomputation.
	 */
	public void setN_JSBFJ_SJS(BigDecimal n_JSBFJ_SJS) {
		this.n_JSBFJ_SJS = n_JSBFJ_SJS;
	}

	public BigDecimal getN_JZCE_SJS() {
		return n_JZCE_SJS;
	}

	public void setN_JZCE_SJS(BigDecimal n_JZCE_SJS) {
		this.n_JZCE_SJS = n_JZCE_SJS;
	}

	public BigDecimal getN_ADJUST_MONEYSJS() {
		return n_ADJUST_MONEYSJS;
	}

	/**
	 * Unlike the other Shenzhen names, this one has no underscore before SJS, and
	 * ZdjsbfjSubColumnName maps it to N_ADJUST_MONEYSJS to match.
	 */
	public void setN_ADJUST_MONEYSJS(BigDecimal n_ADJUST_MONEYSJS) {
		this.n_ADJUST_MONEYSJS = n_ADJUST_MONEYSJS;
	}
}

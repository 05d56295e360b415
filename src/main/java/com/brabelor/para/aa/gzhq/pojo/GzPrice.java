/*
 * A data record for one valuation price row, holding the portfolio code, valuation date, priced
 * item code, price figures and classification flags. It extends an auditable parameter type, which
 * adds audit state, operator and modify fields. Prices are kept as strings, so callers convert
 * them before doing arithmetic.
 */
package com.brabelor.para.aa.gzhq.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

public class GzPrice extends AuditableParamPojo {
	/**
	 * String fields start as empty strings rather than null, so a new instance can be read without
	 * null checks until a setter passes null.
	 */
	protected String c_PORT_CODE="";// 组合代码
	/**
	 * No default is set, so this stays null until a value date is assigned.
	 */
	protected Date d_VAL_ACCT;// 估值日期
	protected String c_VAL_PR_CODE="";// 估值品种代码
	/**
	 * Defaults to the text "0", so an unpriced row reads as zero once parsed.
	 */
	protected String n_VA_PRICE="0";// 估值价格（成本计价估值日收盘价）
	protected String n_PRICE_FACTOR="";// 复权因子
	protected String c_SUSPENSION="";// 停牌
	protected String c_DV_INVEST_CLS="";// 估值投资品种大类
	protected String c_DV_ISSUE_MODE="";// 估值发行方式
	protected String c_RATE_Expr="";// 估值汇率算数
	/**
	 * In the service, a query parameter with this name chooses header filtering: "P" hides the
	 * rate columns and "R" hides the security columns.
	 */
	protected String c_PR_TYPE = "";// 表示是证券还是组合
	/**
	 * GzPriceService.copyList sets this to "H" on every row it copies.
	 */
	protected String c_DATA_IDF="";// 估值品种类型
	/**
	 * The sell, buy and other price fields below also default to "0" as text.
	 */
	protected String n_PRICE_SELL="0";// 卖
	protected String n_PRICE_BUY="0";// 买
	protected String n_PRICE_CLOSE="0";// 其他价
	/**
	 * Defaults to a single space, not an empty string, so a blank check that does not trim treats
	 * it as filled.
	 */
	protected String c_MKT_CODE=" ";// 市场代码(竞价时代码看市场，估值时代码看估值市场)
	/**
	 * Null until set, like the valuation date.
	 */
	protected Date d_HQYRQ;// 市场参数行情原日期
	
	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String cDATAIDF) {
		c_DATA_IDF = cDATAIDF;
	}

	public String getC_PR_TYPE() {
		return c_PR_TYPE;
	}

	public void setC_PR_TYPE(String cPRTYPE) {
		c_PR_TYPE = cPRTYPE;
	}

	public String getC_RATE_Expr() {
		return c_RATE_Expr;
	}

	public void setC_RATE_Expr(String cRATEExpr) {
		c_RATE_Expr = cRATEExpr;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String cPORTCODE) {
		c_PORT_CODE = cPORTCODE;
	}

	public Date getD_VAL_ACCT() {
		return d_VAL_ACCT;
	}

	public void setD_VAL_ACCT(Date dVALACCT) {
		d_VAL_ACCT = dVALACCT;
	}

	public String getC_VAL_PR_CODE() {
		return c_VAL_PR_CODE;
	}

	public void setC_VAL_PR_CODE(String cVALPRCODE) {
		c_VAL_PR_CODE = cVALPRCODE;
	}

	public String getN_VA_PRICE() {
		return n_VA_PRICE;
	}

	public void setN_VA_PRICE(String nVAPRICE) {
		n_VA_PRICE = nVAPRICE;
	}

	public String getN_PRICE_FACTOR() {
		return n_PRICE_FACTOR;
	}

	public void setN_PRICE_FACTOR(String dPRICEFACTOR) {
		n_PRICE_FACTOR = dPRICEFACTOR;
	}

	public String getC_SUSPENSION() {
		return c_SUSPENSION;
	}

	public void setC_SUSPENSION(String cSUSPENSION) {
		c_SUSPENSION = cSUSPENSION;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String cDVINVESTCLS) {
		c_DV_INVEST_CLS = cDVINVESTCLS;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String cDVISSUEMODE) {
		c_DV_ISSUE_MODE = cDVISSUEMODE;
	}

	/**
	 * @return the n_PRICE_SELL
	 */
	public String getN_PRICE_SELL() {
		return n_PRICE_SELL;
	}

	/**
	 * @param n_PRICE_SELL
	 *            the n_PRICE_SELL to set
	 */
	public void setN_PRICE_SELL(String n_PRICE_SELL) {
		this.n_PRICE_SELL = n_PRICE_SELL;
	}

	/**
	 * @return the n_PRICE_BUY
	 */
	public String getN_PRICE_BUY() {
		return n_PRICE_BUY;
	}

	/**
	 * @param n_PRICE_BUY
	 *            the n_PRICE_BUY to set
	 */
	public void setN_PRICE_BUY(String n_PRICE_BUY) {
		this.n_PRICE_BUY = n_PRICE_BUY;
	}

	/**
	 * @return the n_PRICE_CLOSE
	 */
	public String getN_PRICE_CLOSE() {
		return n_PRICE_CLOSE;
	}

	/**
	 * @param n_PRICE_CLOSE
	 *            the n_PRICE_CLOSE to set
	 */
	public void setN_PRICE_CLOSE(String n_PRICE_CLOSE) {
		this.n_PRICE_CLOSE = n_PRICE_CLOSE;
	}

	/**
	 * @return the c_MKT_CODE
	 */
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	/**
	 * @param c_MKT_CODE
	 *            the c_MKT_CODE to set
	 */
	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	/**
	 * @return the d_HQYRQ
	 */
	public Date getD_HQYRQ() {
		return d_HQYRQ;
	}

	/**
	 * @param d_HQYRQ
	 *            the d_HQYRQ to set
	 */
	public void setD_HQYRQ(Date d_HQYRQ) {
		this.d_HQYRQ = d_HQYRQ;
	}

	/**
	 * If instances are serialized, changing this value makes earlier serialized forms fail to read
	 * back.
	 */
	private static final long serialVersionUID = 1L;
}

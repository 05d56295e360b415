/*
 * Carries one row of a payout book: a category mark, a payout date, a record date, the entitled
 * share quantity, a paid amount and its outstanding remainder, and a distribution date. Each field
 * has a getter and setter that store and return values unchanged, starting from "" or
 * BigDecimal.ZERO.
 */
package com.brabelor.etf.data.etfbook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * 股票分红
 * 股票退款
 */
public class EtfStockBook extends BasePojo {

	private static final long serialVersionUID = -3435876768017106515L;
  
	/**
	 * 分类
	 * 1：垫资  2：成本  3：收益 -1:汇总
	 */
	int mark = 0;
	
    /**
     * 股票派息日期
     */
    String d_ZQSP_SGD = "";
	
	/**
	 * 权益登记日
	 */
	String d_QY_DATE = "";
	
	/**
	 * 分红证券份额
	 */
    BigDecimal n_QY_RATE = BigDecimal.ZERO;
	
    /**
     * 以组合货币计的实际分红金额(利息)
     */
    BigDecimal n_SG_AMOUNT = BigDecimal.ZERO;
    
    /**
     * 以组合货币计的未收回金额(收利息)
     */
    BigDecimal n_SG_AMOUNT_REM = BigDecimal.ZERO;
    
	/**
	 * 分配日期
	 */
	String d_ZQSP_SG_FHPX_PGD = "";

	public String getD_QY_DATE() {
		return d_QY_DATE;
	}

	public void setD_QY_DATE(String d_QY_DATE) {
		this.d_QY_DATE = d_QY_DATE;
	}

	public BigDecimal getN_QY_RATE() {
		return n_QY_RATE;
	}

	public void setN_QY_RATE(BigDecimal n_QY_RATE) {
		this.n_QY_RATE = n_QY_RATE;
	}

	public int getMark() {
		return mark;
	}

	/**
	 * mark starts at 0, which is not among the codes listed in its field comment, so a row carries
	 * 0 until this is called.
	 */
	public void setMark(int mark) {
		this.mark = mark;
	}

	
	
	public String getD_ZQSP_SGD() {
		return d_ZQSP_SGD;
	}

	public void setD_ZQSP_SGD(String d_ZQSP_SGD) {
		this.d_ZQSP_SGD = d_ZQSP_SGD;
	}
	
	public BigDecimal getN_SG_AMOUNT() {
		return n_SG_AMOUNT;
	}

	public void setN_SG_AMOUNT(BigDecimal n_SG_AMOUNT) {
		this.n_SG_AMOUNT = n_SG_AMOUNT;
	}

	/**
	 * The remainder is stored apart from n_SG_AMOUNT and nothing here keeps the two in step, so
	 * code changing one must set the other itself.
	 */
	public BigDecimal getN_SG_AMOUNT_REM() {
		return n_SG_AMOUNT_REM;
	}

	public void setN_SG_AMOUNT_REM(BigDecimal n_SG_AMOUNT_REM) {
		this.n_SG_AMOUNT_REM = n_SG_AMOUNT_REM;
	}

	public String getD_ZQSP_SG_FHPX_PGD() {
		return d_ZQSP_SG_FHPX_PGD;
	}

	public void setD_ZQSP_SG_FHPX_PGD(String d_ZQSP_SG_FHPX_PGD) {
		this.d_ZQSP_SG_FHPX_PGD = d_ZQSP_SG_FHPX_PGD;
	}
	
}

/*
 * Holds one fee line of T_P_BI_CASH_COUPON_RELA: the principal, interest, actual transfer amount
 * and transfer fee for one portfolio class under one parent record, plus a flag for accrued
 * interest.
 */
package com.brabelor.data.mp.cashCouponFee.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * 投资信息-T_P_BI_CASH_COUPON_RELA pojo：同业存单转让的费用设置（按组合分类）
 */
public class CashCouponFee extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**关联标识（T_P_BI_CASH_COUPON 的 C_IDEN）*/
	private String c_IDEN_RELA = "";
	/**组合分类代码*/
	private String c_PORT_CLS_CODE = "";
	/**本金数据*/
	private BigDecimal n_CASH = new BigDecimal(0);
	/**利息数据*/
	private BigDecimal n_CASH_COUPON = new BigDecimal(0);
	/**实际转让金额*/
	private BigDecimal n_ACTUAL_TRANSFER = new BigDecimal(0);
	/**转让费用*/
	private BigDecimal n_COMMISSION_FEE = new BigDecimal(0);
	/**是否包含当日到应计利息：1包含*/
	private int n_ISCONTAIN_CASH_OVER = 0;

	/**
	 * Strings start empty and amounts start at zero with scale 0, so a new instance holds no
	 * nulls. The setters store the argument as given, so passing null replaces those defaults.
	 */
	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}
	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}
	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}
	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}
	public BigDecimal getN_CASH() {
		return n_CASH;
	}
	public void setN_CASH(BigDecimal n_CASH) {
		this.n_CASH = n_CASH;
	}
	public BigDecimal getN_CASH_COUPON() {
		return n_CASH_COUPON;
	}
	public void setN_CASH_COUPON(BigDecimal n_CASH_COUPON) {
		this.n_CASH_COUPON = n_CASH_COUPON;
	}
	public BigDecimal getN_ACTUAL_TRANSFER() {
		return n_ACTUAL_TRANSFER;
	}
	public void setN_ACTUAL_TRANSFER(BigDecimal n_ACTUAL_TRANSFER) {
		this.n_ACTUAL_TRANSFER = n_ACTUAL_TRANSFER;
	}
	public BigDecimal getN_COMMISSION_FEE() {
		return n_COMMISSION_FEE;
	}
	public void setN_COMMISSION_FEE(BigDecimal n_COMMISSION_FEE) {
		this.n_COMMISSION_FEE = n_COMMISSION_FEE;
	}
	public int getN_ISCONTAIN_CASH_OVER() {
		return n_ISCONTAIN_CASH_OVER;
	}
	/**
	 * Stores any int without a check. Per the field comment, 1 means the accrued interest is
	 * included, and the default 0 leaves it out.
	 */
	public void setN_ISCONTAIN_CASH_OVER(int n_ISCONTAIN_CASH_OVER) {
		this.n_ISCONTAIN_CASH_OVER = n_ISCONTAIN_CASH_OVER;
	}
}

/*
 * Holds one row of T_P_BI_CASH_COUPON along with the fee rows attached to it, as a plain data
 * carrier built on the framework's auditable parameter type. Money amounts are BigDecimal fields
 * that start at zero, and date fields are strings that start empty. Neither kind is null unless a
 * setter is given null. The fee list starts as null. CashCouponService reads the list after saving
 * the coupon row, stamps each fee with the coupon's identifier and stores the fees through the fee
 * DAO.
 */
package com.brabelor.data.mp.cashCoupon.pojo;

import com.brabelor.data.mp.cashCouponFee.pojo.CashCouponFee;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 投资信息-T_P_BI_CASH_COUPON pojo
 */
public class CashCoupon extends AuditableParamPojo {
	/**
	 * Fixed serialization version: changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**组合代码*/
	private String c_PORT_CODE = "";
	/**转让费*/
	private BigDecimal n_FEE_TRANSFER = new BigDecimal(0);
	/**同业存单兑付日利息*/
	private BigDecimal n_CASH_OVER = new BigDecimal(0);
	/**计算同业存单利息时选择的费率*/
	private BigDecimal n_CASH_OVER_FEE = new BigDecimal(0);
	/**收付息日*/
	private String d_DISTRIBUTION = "";
	/**除权日*/
	private String d_EX_RIGHTS = "";
	/**到账日*/
	private String d_ARRIVAL = "";
	/**转让时的同业存单本金*/
	private BigDecimal n_CASH = new BigDecimal(0);
	/**转让时的同业存单利息*/
	private BigDecimal n_CASH_COUPON = new BigDecimal(0);
	/**实际转让金额*/
	private BigDecimal n_ACTUAL_TRANSFER = new BigDecimal(0);
	/**转让佣金*/
	private BigDecimal n_COMMISSION_FEE = new BigDecimal(0);
	/**费用列表*/
	private List<CashCouponFee> feeList = null;
	
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public BigDecimal getN_FEE_TRANSFER() {
		return n_FEE_TRANSFER;
	}
	public void setN_FEE_TRANSFER(BigDecimal n_FEE_TRANSFER) {
		this.n_FEE_TRANSFER = n_FEE_TRANSFER;
	}
	public BigDecimal getN_CASH_OVER() {
		return n_CASH_OVER;
	}
	public void setN_CASH_OVER(BigDecimal n_CASH_OVER) {
		this.n_CASH_OVER = n_CASH_OVER;
	}
	public BigDecimal getN_CASH_OVER_FEE() {
		return n_CASH_OVER_FEE;
	}
	public void setN_CASH_OVER_FEE(BigDecimal n_CASH_OVER_FEE) {
		this.n_CASH_OVER_FEE = n_CASH_OVER_FEE;
	}
	public String getD_DISTRIBUTION() {
		return d_DISTRIBUTION;
	}
	public void setD_DISTRIBUTION(String d_DISTRIBUTION) {
		this.d_DISTRIBUTION = d_DISTRIBUTION;
	}
	public String getD_EX_RIGHTS() {
		return d_EX_RIGHTS;
	}
	public void setD_EX_RIGHTS(String d_EX_RIGHTS) {
		this.d_EX_RIGHTS = d_EX_RIGHTS;
	}
	public String getD_ARRIVAL() {
		return d_ARRIVAL;
	}
	public void setD_ARRIVAL(String d_ARRIVAL) {
		this.d_ARRIVAL = d_ARRIVAL;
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
	/**
	 * Returns the stored list itself, which may be null. On insert, null means no fees are saved.
	 * On update, the old fee rows are deleted first, so a null list leaves the coupon with none.
	 */
	public List<CashCouponFee> getFeeList() {
		return feeList;
	}
	/**
	 * Stores the given reference as is. The service later sets the relation id on each element of
	 * this same list.
	 */
	public void setFeeList(List<CashCouponFee> feeList) {
		this.feeList = feeList;
	}
}

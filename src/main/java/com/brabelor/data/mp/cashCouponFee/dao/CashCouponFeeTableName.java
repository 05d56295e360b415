/*
 * Holds the fee relation table name, T_P_BI_CASH_COUPON_RELA, which toString of the single
 * constant userInfo returns.
 */
package com.brabelor.data.mp.cashCouponFee.dao;

/**   
 * 投资信息-T_P_BI_CASH_COUPON_RELA 

 */
public enum CashCouponFeeTableName  {
	userInfo("T_P_BI_CASH_COUPON_RELA");
	private String value;
	private CashCouponFeeTableName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}

/*
 * Holds the cash coupon main table name; the single constant userInfo yields T_P_BI_CASH_COUPON.
 */
package com.brabelor.data.mp.cashCoupon.dao;

public enum CashCouponTableName {
	userInfo("T_P_BI_CASH_COUPON");

    private String value;
    
    CashCouponTableName(String value) {
        this.value = value;
    }
    
    @Override
	public String toString(){
    	return value.toString();
    }
}

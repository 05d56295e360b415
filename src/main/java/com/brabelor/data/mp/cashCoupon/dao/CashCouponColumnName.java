/*
 * Maps the cash coupon bean's property names to their database column names; toString returns the
 * column, so id resolves to C_IDEN and n_CASH to N_CASH, and the audit and update fields map to
 * C_CHECK_*, C_UPDATE_* and N_CHECK_STATE.
 */
package com.brabelor.data.mp.cashCoupon.dao;

public enum CashCouponColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	n_FEE_TRANSFER("N_FEE_TRANSFER"),
	n_CASH_OVER("N_CASH_OVER"),
	n_CASH_OVER_FEE("N_CASH_OVER_FEE"),
	d_DISTRIBUTION("D_DISTRIBUTION"),
	d_EX_RIGHTS("D_EX_RIGHTS"),
	d_ARRIVAL("D_ARRIVAL"),
	n_CASH("N_CASH"),
	n_CASH_COUPON("N_CASH_COUPON"),
	n_ACTUAL_TRANSFER("N_ACTUAL_TRANSFER"),
	n_COMMISSION_FEE("N_COMMISSION_FEE"),
	id("C_IDEN"),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    auditState("N_CHECK_STATE");

    private String value;
    
    CashCouponColumnName(String value) {
        this.value = value;
    }
    
	@Override
    public String toString(){
		return value.toString();
    }
}

/*
 * Maps each field of the fee relation table to its database column name, which toString returns.
 * The id constant maps to C_IDEN.
 */
package com.brabelor.data.mp.cashCouponFee.dao;

/**   
 * 投资信息-T_P_BI_CASH_COUPON_RELA 

 */
public enum CashCouponFeeColumnName {
	/**关联标识*/
	c_IDEN_RELA("C_IDEN_RELA"),
	/**组合分类代码*/
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	/**本金数据*/
	n_CASH("N_CASH"),
	/**利息数据*/
	n_CASH_COUPON("N_CASH_COUPON"),
	/**实际转让金额*/
	n_ACTUAL_TRANSFER("N_ACTUAL_TRANSFER"),
	/**转让费用*/
	n_COMMISSION_FEE("N_COMMISSION_FEE"),
	/**是否包含当日到应计利息*/
	n_ISCONTAIN_CASH_OVER("N_ISCONTAIN_CASH_OVER"),

	id("C_IDEN");
	
	private String value;
	private CashCouponFeeColumnName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}

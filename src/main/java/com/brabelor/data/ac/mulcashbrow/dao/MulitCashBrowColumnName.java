/*
 * Maps each constant to a column name string that toString returns. Several constants carry an
 * empty string instead of a column name. Among them are port name, date and current cash, whose
 * fields MulitCashBrowDao sets itself rather than taking from the query.
 */
package com.brabelor.data.ac.mulcashbrow.dao;

public enum MulitCashBrowColumnName {
	
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_NAME(""),
	d_DATE(""),
	n_TODAY_USABLE_CASH("N_TODAY_USABLE_CASH"),
	n_PURCHASE_REFUND("N_PURCHASE_REFUND"),
	n_PURCHASE_IN("N_PURCHASE_IN"),
	n_TRANSFORM_IN("N_TRANSFORM_IN"),
	n_BANK_REVERSE_REPO_DUE("N_BANK_REVERSE_REPO_DUE"),
	n_BANK_BOND_SELL("N_BANK_BOND_SELL"),
	n_EXCHANGE_REVERSE_REPO_DUE("N_EXCHANGE_REVERSE_REPO_DUE"),
	n_SZ_T2_MONEY_DUE("N_SZ_T2_MONEY_DUE"),
	n_MONEY_IN_TOTAL("N_MONEY_IN_TOTAL"),
	n_EXCHANGE_SELL_REPO_DUE("N_EXCHANGE_SELL_REPO_DUE"),
	n_NEW_STOCK_PAYMENT("N_NEW_STOCK_PAYMENT"),
	n_REDEEM_MONEY("N_REDEEM_MONEY"),
	n_TRANSFORM_OUT("N_TRANSFORM_OUT"),
	n_CASH_BONUS("n_CASH_BONUS"),
	n_BANK_SELL_REPO_DUE("N_BANK_SELL_REPO_DUE"),
	n_BANK_T1_REVERSE_REPO_FIRST("N_BANK_T1_REVERSE_REPO_FIRST"),
	n_BANK_BOND_BUY("N_BANK_BOND_BUY"),
	n_T1_PAY_MONEY("N_T1_PAY_MONEY"),
	n_BANK_BOND_DISTRIBUTION("N_BANK_BOND_DISTRIBUTION"),
	n_MONEY_OUT_TOTAL("N_MONEY_OUT_TOTAL"),
	n_CURRENT_CASH(""),
	n_USABLE_CASH(""),
	n_T1_USABLE_CASH(""),
	n_OTHER_CASH(""),
	n_EXCHANGE_ZQPX_MONEY("N_EXCHANGE_ZQPX_MONEY"),
	n_EXCHANGE_ZQDF_MONEY("N_EXCHANGE_ZQDF_MONEY"),
	n_BANK_ZQPX_MONEY("N_BANK_ZQPX_MONEY"),
	n_BANK_ZQDF_MONEY("N_BANK_ZQDF_MONEY"),
	n_MIN_USABLE_CASH("N_MIN_USABLE_CASH"),
	n_YYL_GLF("N_YYL_GLF"),
	n_YYL_TGF("N_YYL_TGF"),
	n_YFK_FY_JY("N_YFK_FY_JY"),
	n_FEE_TOTAL("N_FEE_TOTAL");
	
	/**
	 * Set once by the constructor from a literal, so it is never null. toString cannot fail with a
	 * null pointer.
	 */
	private String value;
	
	private MulitCashBrowColumnName(String _value) {
		this.value = _value;
	}
	
	@Override
	public String toString() {
		// Returns the stored string unchanged, so an empty-string constant prints as an empty
		// name.
		return value.toString();
	}

}

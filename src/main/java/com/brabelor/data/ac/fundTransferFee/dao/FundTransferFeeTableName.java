package com.brabelor.data.ac.fundTransferFee.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum FundTransferFeeTableName {
	userInfo("T_D_AC_CASH_FEE"),
	/**
	 * Returned by getRecycleTableName. userInfo is used for the table and the log sequence.
	 */
	recycle("R_D_AC_CASH_FEE_R");

	private String value;

	FundTransferFeeTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}

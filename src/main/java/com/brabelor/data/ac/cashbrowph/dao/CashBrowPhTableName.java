package com.brabelor.data.ac.cashbrowph.dao;

/**
 * Table names of the cash position forecast; toString gives the physical table name.
 */
public enum CashBrowPhTableName {
	/**
	 * The parameters of this forecast are kept in T_D_AI_CASH_POSITION_PARA.
	 */
	userInfo("T_D_AI_CASH_POSITION");

	private String value;

	CashBrowPhTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}

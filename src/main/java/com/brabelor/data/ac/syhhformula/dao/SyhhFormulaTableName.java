package com.brabelor.data.ac.syhhformula.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum SyhhFormulaTableName {
	userInfo("T_D_AC_TRADE_SWAP_FORMULA"),
	/**
	 * recycle is the table that getRecycleTableName of SyhhFormulaSqlBuilder resolves.
	 */
	recycle("R_D_AC_TRADE_SWAP_FORMULA_R");

	private String value;

	SyhhFormulaTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}

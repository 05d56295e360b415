package com.brabelor.para.ao.bondamortize.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum BondAmortizeTableName {
	/**
	 * userInfo serves queries and the log sequence. recycle is what getRecycleTableName returns.
	 */
	userInfo("T_P_AO_BOND_AMORTIZE"),
	recycle("R_P_AO_BOND_AMORTIZE_R");

	private String value;

	private BondAmortizeTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}

package com.brabelor.para.pg.portgroup.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum PortGroupTableName {
	/**
	 * recycle is what getRecycleTableName resolves; userInfo serves the table, log sequence and
	 * query SQL.
	 */
	userInfo("T_P_AB_GROUP"),
	recycle("R_P_AB_GROUP_R");

	private String value;

	private PortGroupTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}

package com.brabelor.para.pg.portgroup.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum PortGroupColumnName {
	c_GROUP_CODE("C_GROUP_CODE"),
	c_GROUP_NAME("C_GROUP_NAME"),
	c_DESC("C_DESC"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private PortGroupColumnName(String value) {
		this.value = value;
	}

	/**
	 * Returns the column name, not the constant name, so appending a constant to SQL text writes
	 * the column.
	 */
	public String toString() {
		return this.value.toString();
	}
}

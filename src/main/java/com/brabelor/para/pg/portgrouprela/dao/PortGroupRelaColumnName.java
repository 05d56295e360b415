package com.brabelor.para.pg.portgrouprela.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum PortGroupRelaColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_GROUP_CODE("C_GROUP_CODE"),
	/**
	 * These map to empty column names; the group name and description are not columns of the
	 * relation table.
	 */
	c_GROUP_NAME(""),
	c_DESC(""),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private PortGroupRelaColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}

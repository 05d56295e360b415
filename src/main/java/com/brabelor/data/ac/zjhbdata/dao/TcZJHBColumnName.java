/*
 * Maps property names to T_D_AC_TC_ZJHB column names; TcZJHBSqlBuilder looks constants up by exact
 * name with valueOf.
 */
package com.brabelor.data.ac.zjhbdata.dao;

public enum TcZJHBColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	d_TRADE("D_TRADE"),
	d_SETT("D_SETT"),
	n_SETT_MONEY("N_SETT_MONEY"),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");
	
	private String value;
	private TcZJHBColumnName(String value)
	{
		this.value = value;
	}
	/**
	 * Returns the database column name, not the constant name.
	 */
	public String toString()
	{
		return this.value.toString();
	}
}

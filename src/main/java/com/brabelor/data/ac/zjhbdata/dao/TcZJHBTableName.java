/*
 * Names the live table and its recycle table; toString gives the database name.
 */
package com.brabelor.data.ac.zjhbdata.dao;

public enum TcZJHBTableName {
	userInfo("T_D_AC_TC_ZJHB"),
	recycle("R_D_AC_TC_ZJHB");
	
	private String value;
	private TcZJHBTableName(String value)
	{
		this.value = value;
	}
	public String toString()
	{
		return this.value.toString();
	}
}

/*
 * Names the record table and its recycle table; toString gives the physical name.
 */
package com.brabelor.data.ac.hhdata.dao;

public enum TcHhTableName {
	userInfo("T_D_AC_TC_HH"),
	recycle("R_D_AC_TC_HH");
 
	private String value;
	 
	private TcHhTableName(String ss)
	{
		value = ss;
	}
	@Override
	public String toString()
	{
		return value.toString();
	}
}

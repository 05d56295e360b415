/*
 * Maps table roles to physical names: userInfo is the live trade-lock table and recycle its
 * recycle table.
 */
package com.brabelor.data.ac.newlock.dao;

public enum NewLockTableName 
{
	userInfo("T_D_AC_TRADE_LOCK"), recycle("R_D_AC_TRADE_LOCK_R");

	private String value;
	NewLockTableName( String value ) 
	{
		this.value = value;
	}
	
	public String toString() {
		return value.toString();
	}
}

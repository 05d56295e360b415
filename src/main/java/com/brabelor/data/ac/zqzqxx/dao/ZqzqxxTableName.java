/*
 * Maps the two table roles to physical table names: userInfo to the storage table and recycle to
 * the deleted-records table. toString returns the table name.
 */
package com.brabelor.data.ac.zqzqxx.dao;

public enum ZqzqxxTableName 
{
	// T储存表,R删除表
	userInfo("T_D_AC_TRADE_ZQZQ"), recycle("R_D_AC_TRADE_ZQZQ_R");

    private String value;

    private ZqzqxxTableName(String value) 
    {
        this.value = value;
    }

    @Override
    public String toString() 
    {
        return value.toString();
    }
}

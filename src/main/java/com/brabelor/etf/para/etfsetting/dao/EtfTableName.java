/*
 * Enum constants for two ETF parameter table names; toString returns the raw table name for use in
 * SQL.
 */
package com.brabelor.etf.para.etfsetting.dao;

/**
 * ETF参数表名枚举类
 * 
 */

public enum EtfTableName {
    userInfo("T_P_AA_ETF"),
    recycle("R_P_AA_ETF_R");

    private String value;

    private EtfTableName(String value) {
	this.value = value;
    }

    @Override
    public String toString() {
	return value.toString();
    }

}

/*
 * Pairs each constant with a table name string, which toString returns in place of the constant's
 * own name.
 */
package com.brabelor.data.ai.maxdeclare.dao;

/**
 * 表名
 */
public enum MaxDeclareTableName {

	userInfo("T_D_AC_MAX_DECLARE"),
    recycle("R_D_AC_MAX_DECLARE_R");
	
    private String value;


    MaxDeclareTableName(String value) {
        this.value = value;
    }


    @Override
    public String toString() {
        return value.toString();
    }
}

/*
 * Names the mapping table and its recycle-bin table. toString yields the table name, not the
 * constant name.
 */
package com.brabelor.para.ab.cashrelaport.dao;

public enum CashRelaPortTableName {
    
	userInfo("T_P_AB_CASH_ITEM_RELA"), //现金类别组合映射表	（自定义表）
	recycle("R_P_AB_CASH_ITEM_RELA_R");	//回收站表
    
    private String value;

    CashRelaPortTableName(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value.toString();
    }

}

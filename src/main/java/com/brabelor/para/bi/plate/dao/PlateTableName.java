/*
 * Names the plate data table (userInfo) and its recycle table (recycle); toString returns the
 * table name.
 */
package com.brabelor.para.bi.plate.dao;

/**
 * 表名枚举
 */
public enum PlateTableName {
    userInfo("T_P_BI_PLATE"),recycle("R_P_BI_PLATE_R");
	
	private String value;
    
    PlateTableName(String pValue) {
        this.value = pValue;
    }
    
	@Override
	public String toString() {
		return value.toString();
	}
}

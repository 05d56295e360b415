/*
 * Supplies table names through toString for the active records and the recycle-bin copy.
 */
package com.brabelor.para.ao.accrdefe.dao;

public enum AccrDefeTableName {
	//启用表-表名
	userInfo("T_P_AO_ACCR_DEFE"),
	//回收站-表名
	recycle("R_P_AO_ACCR_DEFE_R");
	
	private String value;

    private AccrDefeTableName(String value) {
        this.value = value;
    }

    public String toString() {
        return value.toString();
    }
}

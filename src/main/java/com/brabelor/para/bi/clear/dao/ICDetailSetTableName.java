/*
 * Holds the IC detail table name; toString returns that name, not the constant name.
 */
package com.brabelor.para.bi.clear.dao;

/**
 * 集群参数服务表明细	
 */
public enum ICDetailSetTableName {
    userInfo("T_C_IC_DETAIL_SET");

    private String value;
    private ICDetailSetTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

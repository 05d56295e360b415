/*
 * Holds the IC group table name, which toString returns for use in SQL text.
 */
package com.brabelor.para.bi.clear.dao;

/**
 * 集群参数服务表
 */
public enum ICGroupTableName {
    userInfo("T_C_IC_GROUP");

    private String value;
    private ICGroupTableName(String value) {
        this.value = value;
    }


    @Override
    public String toString() {
        return value;
    }

}

/*
 * Maps each ICDetailSet field, plus the id, to its column name; toString yields that column name,
 * while name() still gives the constant name.
 */
package com.brabelor.para.bi.clear.dao;

/**
 * 集群参数服务表明细
 */
public enum ICDetailSetColumnName {
    id("C_IDEN"),
    c_IC_CODE("C_IC_CODE"),
    c_IC_NAME("C_IC_NAME"),
    c_GROUP_CODE("C_GROUP_CODE"),
    c_GROUP_NAME("C_GROUP_NAME"),
    c_ISPUB("C_ISPUB");

    private String value;
    private ICDetailSetColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }

}

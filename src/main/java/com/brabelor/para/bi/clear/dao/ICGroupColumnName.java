/*
 * Maps ICGroup fields and audit columns to column names, so toString on operator, for example,
 * gives C_CHECK_BY rather than the constant name.
 */
package com.brabelor.para.bi.clear.dao;

/**
 * 集群参数服务表
 */
public enum ICGroupColumnName {
    id("C_IDEN"),
    c_GROUP_CODE("C_GROUP_CODE"),
    c_GROUP_NAME("C_GROUP_NAME"),
    c_GROUP_CODE_P("C_GROUP_CODE_P"),
    c_IDF_FLAG("C_IDF_FLAG"),
    c_ORDER_BY("C_ORDER_BY"),
    operator("C_CHECK_BY"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    auditDate("C_CHECK_TIME"),
    auditState("N_CHECK_STATE");

    private String value;
    private ICGroupColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

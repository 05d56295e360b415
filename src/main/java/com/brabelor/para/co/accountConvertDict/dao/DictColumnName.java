/*
 * Maps each account conversion dictionary property name to its database column, and toString
 * yields the column name.
 */
package com.brabelor.para.co.accountConvertDict.dao;

/**
 * Constant names must match the property strings that DictSqlBuilder passes to valueOf exactly, or
 * the lookup throws IllegalArgumentException.
 */
public enum DictColumnName {
    id("C_IDEN"),
    c_PORT_CODE("C_PORT_CODE"),
    c_BUSI_TYPE("C_BUSI_TYPE"),
    c_CA_CODE("C_CA_CODE"),
    c_CA_CODE_I("C_CA_CODE_I"),
    d_BEGIN("D_BEGIN"),
    d_END("D_END"),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    auditState("N_CHECK_STATE");
    private String value;

    DictColumnName(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value.toString();
    }
}

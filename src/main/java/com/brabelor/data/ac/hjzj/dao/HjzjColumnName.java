/*
 * Maps the property names of another record type to its column names: each constant is named after
 * the property, and toString returns the column text.
 */
package com.brabelor.data.ac.hjzj.dao;

/**
 * 唯一标识
 * id    C_IDEN
 * createDate       C_CREATE_TIME  创建时间
 * creator          C_CREATE_BY
 * modifyDate       C_UPDATE_TIME
 * modifier         C_UPDATE_BY
 * auditDate        C_CHECK_TIME   审核
 * operator         C_CHECK_BY
 * auditState     N_CHECK_STATE
 */
public enum HjzjColumnName {
    /**
     * Each constant name keeps its column's spelling with a lowercased first letter, e.g.
     * c_IDEN_SUB for C_IDEN_SUB.
     */
    c_IDEN_SUB("C_IDEN_SUB"),
    c_CONT_NO("C_CONT_NO"),
    c_TD_TYPE("C_TD_TYPE"),
    c_DV_TYPE_SUB("C_DV_TYPE_SUB"),
    c_PORT_CODE("C_PORT_CODE"),
    c_DT_CODE("C_DT_CODE"),
    c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
    c_DTA_CODE("C_DTA_CODE"),
    c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
    c_RATE_TYPE("C_RATE_TYPE"),
    n_RATE("N_RATE"),
    c_PAY_TYPE("C_PAY_TYPE"),
    n_PAY_TYPE_N("N_PAY_TYPE_N"),
    c_DATE_TYPE("C_DATE_TYPE"),
    n_PAY_SETT_N("N_PAY_SETT_N"),
    d_BEGIN("D_BEGIN"),
    d_END("D_END"),
    d_VAL_DATE("D_VAL_DATE"),
    n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),
    n_INCOME("N_INCOME"),
    c_DATA_IDF("C_DATA_IDF"),
    c_CFG_CODE("C_CFG_CODE"),
    d_DATE("D_DATE"),
    c_DESC("C_DESC"),
    c_BUSI_TYPE("C_BUSI_TYPE"),
    n_LEASE_DAYS("N_LEASE_DAYS"),

    /**
     * These three carry an empty string as their column text; they are the only constants here
     * without a column name.
     */
    hjzjDetailList(""),
    /**
     * Audit and bookkeeping fields, mapped as listed in the comment above the type.
     */
    id("C_IDEN"),
    endUseDate    (""),
    startUseDate  (""),
    creator       ("C_CREATE_BY"),
    createDate    ("C_CREATE_TIME"),
    operator      ("C_CHECK_BY"),
    auditDate     ("C_CHECK_TIME"),
    modifier      ("C_UPDATE_BY"),
    modifyDate    ("C_UPDATE_TIME"),
    auditState  ("N_CHECK_STATE");


    private String value;

    private HjzjColumnName(String ss) {
        value = ss;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

/*
 * Maps each EtfZjhb field, plus the audit and effective-period properties, to its database column;
 * toString returns the column name, so id yields C_IDEN and startUseDate yields D_BEGIN.
 */
package com.brabelor.etf.para.etfzjhb.dao;

public enum EtfZjhbColumnName {
    c_PORT_CODE("C_PORT_CODE"),
    c_DT_CODE("C_DT_CODE"),
    c_DV_CASH_TYPE("C_DV_CASH_TYPE"),
    c_CA_CODE_I("C_CA_CODE_I"),
    c_CA_CODE_O("C_CA_CODE_O"),
    c_BASE_DATE("C_BASE_DATE"),
    n_DELAY("N_DELAY"),
    c_DESC("C_DESC"),
    id("C_IDEN"),
    startUseDate("D_BEGIN"),
    endUseDate("D_END"),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    auditState("N_CHECK_STATE");

    private String value;

    private EtfZjhbColumnName(String value)
    {
        this.value = value;
    }


    public String toString()
    {
        return this.value.toString();
    }

}

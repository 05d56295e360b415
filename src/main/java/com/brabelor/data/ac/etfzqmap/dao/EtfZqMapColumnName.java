/*
 * Maps property names of the ETF security-mapping entity to column names, covering the three
 * security codes, the member count, and the check and update audit columns.
 */
package com.brabelor.data.ac.etfzqmap.dao;

public enum EtfZqMapColumnName {

    id("C_IDEN"),
    c_SH_CODE("C_SH_CODE"),
    c_SZ_CODE("C_SZ_CODE"),
    n_MEMBER("N_MEMBER"),
    c_YHJ_CODE("C_YHJ_CODE"),
    endUseDate(""),
    startUseDate(""),
    creator(""),
    createDate(""),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    auditState("N_CHECK_STATE"),;

    private String value;

    EtfZqMapColumnName(String value){
        this.value = value;
    }

    public String toString() {
        return this.value.toString();
    }


}

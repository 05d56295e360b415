/*
 * Maps each field of the day-adjust rule record to its database column name, returned by toString.
 * The audit fields id, operator, auditDate, modifier, modifyDate and auditState map to C_IDEN,
 * C_CHECK_BY, C_CHECK_TIME, C_UPDATE_BY, C_UPDATE_TIME and N_CHECK_STATE.
 */
package com.brabelor.para.aa.portclsdayadjust.dao;

public enum PortClsDayAdjustColumnName {
    c_PORT_CODE("C_PORT_CODE")
    , c_PORT_CLS_CODE("C_PORT_CLS_CODE")
    , c_DV_DATE_TYPE("C_DV_DATE_TYPE")
    , c_YEAR_SET("C_YEAR_SET")
    , n_YEAR("N_YEAR")
    , c_RQ_PL("C_RQ_PL")
    , c_RQ_PL_SUB("C_RQ_PL_SUB")
    , c_RQ_PL_EXTEND("C_RQ_PL_EXTEND")
    , n_OFF_LIST("N_OFF_LIST")
    , c_HDAY_DEAL("C_HDAY_DEAL")
    , c_HDAY_GROUP("C_HDAY_GROUP")
    , id("C_IDEN")
    , operator("C_CHECK_BY")
    , auditDate("C_CHECK_TIME")
    , modifier("C_UPDATE_BY")
    , modifyDate("C_UPDATE_TIME")
    , auditState("N_CHECK_STATE");

    private String value;

    PortClsDayAdjustColumnName(String value){
        this.value = value;
    }

    @Override
    public String toString(){
        return value.toString();
    }
}

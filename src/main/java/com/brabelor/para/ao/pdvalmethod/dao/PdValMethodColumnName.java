/*
 * Maps each valuation-method property name to its database column name. The constant's name is the
 * key that PdValMethodSqlBuilder passes to valueOf, and toString returns the column text, which
 * PdValMethodDao uses to read a column by name.
 */
package com.brabelor.para.ao.pdvalmethod.dao;

public enum PdValMethodColumnName {
    /**
     * Constant names must match the property names passed to getColumnNameByProperty, since
     * valueOf throws IllegalArgumentException for any unknown name. The column text can differ
     * from the constant name, for example c_PRIORITY_LEVEL gives N_PRIORITY_LEVEL and id gives
     * C_IDEN.
     */
    c_PORT_CODE("C_PORT_CODE")
    , c_PARAM_TYPE("C_PARAM_TYPE")
    , c_SEC_VAR_CODE("C_SEC_VAR_CODE")
    , c_SEC_CODE("C_SEC_CODE")
    , c_DV_VAL_METH("C_DV_VAL_METH")
    , c_DV_VAL_PRICE("C_DV_VAL_PRICE")
    , n_PRICE_DIGIT("N_PRICE_DIGIT")
    , c_MKT_CODE("C_MKT_CODE")
    , c_DV_INVEST_CLS("C_DV_INVEST_CLS")
    , c_DV_ISSUE_MODE("C_DV_ISSUE_MODE")
    , n_VAL_ACCT("N_VAL_ACCT")
    , c_DV_ISSUE_IPO("C_DV_ISSUE_IPO")
    , d_BEGIN("D_BEGIN")
    , d_END("D_END")
    , c_DV_PLAT("C_DV_PLAT")
    , c_PRIORITY_LEVEL("N_PRIORITY_LEVEL")
    , c_SEC_SOLDBACK("C_SEC_SOLDBACK")
    , c_DESC("C_DESC")
    , c_DTA_CODE("C_DTA_CODE")
    , c_DV_MAP_TYPE("C_DV_MAP_TYPE")
	, c_ACTIVE_ENABLE("C_ACTIVE_ENABLE")
	, n_LXTS("N_LXTS")
	, c_TSQSRQ_TYPE("C_TSQSRQ_TYPE")
	, c_DATE_TYPE("C_DATE_TYPE")
	, c_HQLY_CODE("C_HQLY_CODE")
    , c_HQZT_CODE("C_HQZT_CODE")
    , n_TDHQ_BLWS("N_TDHQ_BLWS")
    , c_PARA_VALUE("C_PARA_VALUE")
    , c_DV_TYPE("C_DV_TYPE")
    , n_JJBLWS_BLWS("N_JJBLWS_BLWS")
    , c_DV_QUT_MOD("C_DV_QUT_MOD")
    , n_MBYXJD("N_MBYXJD")
    , c_KXD("C_KXD")
	, c_HISTORY_HQ("C_HISTORY_HQ")
    ,c_BJ_PLAT("C_BJ_PLAT")
    ,c_TP_VAL_METH("C_TP_VAL_METH")
    ,c_ZJHQ_PLAT("C_ZJHQ_PLAT")
    , c_HQBLWS("C_HQBLWS")
    , c_HANDLE_QJFH("c_HANDLE_QJFH")
    , c_DIS_CODE("C_DIS_CODE")
    ,id("C_IDEN")
    ,operator("C_CHECK_BY")
    ,auditDate("C_CHECK_TIME")
    ,modifier("C_UPDATE_BY")
    ,modifyDate("C_UPDATE_TIME")
    ,auditState("N_CHECK_STATE")
    , c_HOLIDAY_SOLVE("C_HOLIDAY_SOLVE")
    , c_JZFS_CODE("C_JZFS_CODE");

    private String value;
    PdValMethodColumnName(String value){
        this.value=value;
    }
    @Override
    public String toString(){
        // Returns the column text set in the constructor, not the constant name.
        return value.toString();
    }
}

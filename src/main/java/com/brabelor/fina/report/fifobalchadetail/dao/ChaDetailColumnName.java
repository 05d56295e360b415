/*
 * Maps property-style constant names to T_D_AI_FIFOBAL_DETAIL column names, and toString yields
 * the column name. ChaDetailSqlBuilder.getColumnNameByProperty finds constants with valueOf, so a
 * property name must match a constant exactly, case included, or valueOf throws
 * IllegalArgumentException. The last six constants have names that differ from their columns, such
 * as id for C_IDEN.
 */
package com.brabelor.fina.report.fifobalchadetail.dao;

public enum  ChaDetailColumnName {
    
    c_PORT_CODE("C_PORT_CODE")
    ,c_SEC_CODE("C_SEC_CODE")
    ,d_TRADE("D_TRADE")
    ,c_TD_NO("C_TD_NO")
    ,c_DT_CODE ("C_DT_CODE")
    ,n_MOUNT("N_MOUNT")
    ,n_COST("N_COST")
    ,n_INCOME("N_INCOME")
    ,n_YZJ("N_YZJ")
    ,n_PORT_IV("N_PORT_IV")
    ,n_MOUNT_BAL("N_MOUNT_BAL")
    ,n_COST_BAL("N_COST_BAL")
    ,n_INCOME_BAL("N_INCOME_BAL")
    ,n_YZJ_BAL("N_YZJ_BAL")
    ,n_PORT_IV_BAL("N_PORT_IV_BAL")
    ,n_FACT_RATE("N_FACT_RATE")
    ,n_TRADE_FACT_RATE("N_TRADE_FACT_RATE")
    ,c_DATA_IDF("C_DATA_IDF")
    ,n_ORDER ("N_ORDER")
    ,c_DV_ISSUE_MODE ("C_DV_ISSUE_MODE")
    ,c_DV_INVEST_CLS("C_DV_INVEST_CLS")
    ,c_DTA_CODE("C_DTA_CODE")
    ,c_RElA_CODE("C_RElA_CODE")

    ,id("C_IDEN")
    ,operator("C_CHECK_BY")
    ,auditDate("C_CHECK_TIME")
    ,modifier("C_UPDATE_BY")
    ,modifyDate("C_UPDATE_TIME")
    ,auditState("N_CHECK_STATE")
    ;

    private String value;

    ChaDetailColumnName(String value){
        this.value=value;
    }

    public String toString(){
        return value.toString();
    }
}

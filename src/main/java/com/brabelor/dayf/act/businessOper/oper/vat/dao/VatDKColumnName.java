/*
 * Pairs each constant, spelled like a VatDKBook property, with a database column name, which
 * toString returns in place of the constant name. id maps to C_IDEN, and the audit properties map
 * to check and update columns.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

/**
 * <pre>
 * 描述：
 *     VatDK持久层辅助实体类, 数据库字段名称对应枚举类
 * </pre>
 */
public enum VatDKColumnName {    
    id("C_IDEN"),
    c_PORT_CODE("C_PORT_CODE"),
    d_BOOK_DATE("D_BOOK_DATE"),
    c_SEC_CODE("C_SEC_CODE"),
    c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
    
    c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
    c_DTA_CODE("C_DTA_CODE"),
    c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
    c_MKT_CODE("C_MKT_CODE"),
    c_FEE_CODE("C_FEE_CODE"),
    
    c_TAX_TYPE("C_TAX_TYPE"),
    c_TAX_WAY("C_TAX_WAY"),
    n_INTEREST("N_INTEREST"),
    n_INTEREST_BAL("N_INTEREST_BAL"),
    n_TAX("N_TAX"),
    
    n_TAX_BAL("N_TAX_BAL"),
    n_TAX_LAST("N_TAX_LAST"),
    n_KMBAL_LAST("N_KMBAL_LAST"),
    n_VAL_MONEY("N_VAL_MONEY"),
    n_KM_BAL("N_KM_BAL"),
    
    n_CONFIRM_BAL("N_CONFIRM_BAL"),
    c_DATA_IDF("C_DATA_IDF"),
    c_DESC("C_DESC"),
    c_RESTORE_TAX("C_RESTORE_TAX"),
    n_INTEREST_RESTORE("N_INTEREST_RESTORE"),
    c_KM_CODE("C_KM_CODE"),
    c_KM_NAME("C_KM_NAME"),
    
    /**
     * These constants wrap an empty string, so toString yields no column name for them.
     */
    c_LOCK_BY(""),
    c_LOCK_TIME(""),
    lockstatus(""),
    c_TAX_BASIC(""),
    n_INTEREST_LAST(""),
    c_IDEN(""),
    c_IDEN_RELA(""),
    
    /**
     * modifier and modifyDate are the fields the DAO stamps with the current user and time before
     * each update and insert.
     */
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    auditState("N_CHECK_STATE");
    private String value; 
    
    private VatDKColumnName(String value){
        this.value = value;
    }
    public String toString() {
        return this.value.toString();
    }
}

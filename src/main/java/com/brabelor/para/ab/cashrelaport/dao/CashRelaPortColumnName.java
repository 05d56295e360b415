/*
 * Maps each property of a portfolio-to-cash-item mapping record to its database column. toString
 * returns that column string, not the constant's name.
 */
package com.brabelor.para.ab.cashrelaport.dao;

public enum CashRelaPortColumnName {
    
	c_PORT_CODE("C_PORT_CODE"),    
    c_CASH_ITEM_CODE("C_CASH_ITEM_CODE"),
    /**
     * This entry and several others hold an empty string, so toString yields "" for them.
     */
    c_CASH_ITEM_NAME(""), 
    c_CASH_ITEM_P(""),
    n_ORDER("N_ORDER"),
    id("C_IDEN"),
    c_MKT_CODE("C_MKT_CODE"),
    c_CA_CODE("C_CA_CODE"),
    c_DV_APP_SCOPE("C_DV_APP_SCOPE"),
    startUseDate(""), 
    endUseDate(""),    
    creator("C_CREATE_BY"),
    createDate("C_CREATE_TIME"),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    auditState("N_CHECK_STATE"),
    c_PARAM_TYPE("");

    private String value;

    CashRelaPortColumnName(String value) {
        this.value = value;
    }

    /**
     * Returns the stored column string, so id prints as C_IDEN.
     */
    public String toString() {
        return this.value.toString();
    }

}

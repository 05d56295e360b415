/*
 * Maps each property name of the book record to its database column name. The constant names match
 * the pojo's field names, so a property name can be looked up with valueOf.
 */
package com.brabelor.data.ac.dzsxgzmxBook.dao;

public enum DzsxgzmxBookColumnName {
	
    c_PORT_CODE("C_PORT_CODE"),
    
    d_TRADE("D_TRADE"),
    
    c_SEC_CODE("C_SEC_CODE"),
    
    d_LOCK_BEGIN("D_LOCK_BEGIN"),
    
    d_LOCK_END("D_LOCK_END"),
    
    n_REM_DAY("N_REM_DAY"),
    
    n_TD_AMOUNT("N_TD_AMOUNT"),
    
    n_TD_MONEY("N_TD_MONEY"),
    
    n_GP_FAIRVALUE("N_GP_FAIRVALUE"),
    
    n_DIS_RATE("N_DIS_RATE"),
    
    n_TD_PRICE("N_TD_PRICE"),
    
    n_TD_OCC("N_TD_OCC"),    
    
    n_LD_BLC("N_LD_BLC"),
    
    n_JR_BLC("N_JR_BLC"),
    
    // ========basepojo字段========
    id("C_IDEN");

    private String value = "";

    private DzsxgzmxBookColumnName(String value) {
        this.value = value;
    }

    /**
     * Returns the column text, not the constant name.
     */
    public String toString() {
        return this.value.toString();
    }
}

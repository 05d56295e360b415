/*
 * Maps each property name to a column name, which toString returns; valueOf lookups match the
 * constant names, not these strings.
 */
package com.brabelor.etf.data.etfngscond.dao;

public enum EtfngsCondColumnName {
    
    /**
     * id resolves to the same column as c_PORT_CODE, so both property names read the port code.
     */
    id("C_PORT_CODE"),
    c_PORT_CODE("C_PORT_CODE"),
    c_QS_NUMBER("C_QS_NUMBER"),
    c_BF_ACCOUNT("C_BF_ACCOUNT"),
    c_BANK_ACCOUNT("C_BANK_ACCOUNT"),
    c_SBBS_NUMBER("C_SBBS_NUMBER"),
    c_SF_NUMBER("C_SF_NUMBER"),
    c_LJ_CODE("C_LJ_CODE"),
    c_LJ_ACCOUNT("C_LJ_ACCOUNT"),
    c_SUMMARY("C_SUMMARY"),
    c_ORDER("C_ORDER"),
    c_MODE_STATE("C_MODE_STATE"),
    c_MODE("C_MODE"),
    c_BANK_ACCOUNT_NAME("C_BANK_ACCOUNT_NAME"),
    c_BANK_ONE_NUM("C_BANK_ONE_NUM"),
    c_MODE_QSNUM("C_MODE_QSNUM"),
    c_REPORTTYPE("C_REPORTTYPE");
    
    
    
    
    
    
    private String value;
    EtfngsCondColumnName(String value)
    {
        this.value = value;
    }
    @Override
    public String toString()
    {
        return this.value.toString();
    }

}

/*
 * Maps property-style constant names to upper-case column names. EtfTbkSqlBuilder resolves a
 * property by looking up the constant with exactly that name.
 */
package com.brabelor.data.ac.etftbk.dao;

public enum EtfMainColumnName {

    d_REF("D_REF"),
    c_SETT_CODE("C_SETT_CODE"),
    c_SH_ACC_CODE("C_SH_ACC_CODE"),
    n_RTN_SUM_PORT("N_RTN_SUM_PORT"),
    c_PORT_CODE("C_PORT_CODE");
    private String value;

    EtfMainColumnName(String value){
        this.value = value;
    }

    public String toString() {
        return this.value.toString();
    }
}

/*
 * Maps each field name to its database column name. toString returns the column name, so string
 * concatenation yields the column rather than the constant's own name.
 */
package com.brabelor.data.ac.cashcontrolwb.dao;

public enum CashControlWbColumnName {
    id("C_IDEN"),
    c_PORT_CODE("C_PORT_CODE"),
    c_CA_CODE("C_CA_CODE"),
    d_DATE("D_DATE"),
    c_WEEK("C_WEEK"),
    n_QCYE("N_QCYE"),
    n_INCREASE("N_INCREASE"),
    n_REDUCE("N_REDUCE"),
    c_STATUS("C_STATUS"),
    c_DATE_MARK("C_DATE_MARK"),
    n_BALANCE("N_BALANCE");
    private String value = "";

    private CashControlWbColumnName(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value.toString();
    }
}

/*
 * Maps each field name to its database column name, and toString returns that column name so it
 * can be used directly in SQL text.
 */
package com.brabelor.data.ac.cashbrowpara.dao;

public enum CashBrowPhParaColumnName {

    id("C_IDEN"),
    c_PORT_CODE("C_PORT_CODE"),
    d_CASH_DATE("D_CASH_DATE"),
    c_CASH_PROJECT("C_CASH_PROJECT"),
    c_CASH_WAY("C_CASH_WAY"),
    c_CUSTOM_SETTING("C_CUSTOM_SETTING"),
    n_MONEY("N_MONEY");


    private String value;

    CashBrowPhParaColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

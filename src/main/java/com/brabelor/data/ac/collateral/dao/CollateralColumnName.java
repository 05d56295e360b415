/*
 * Maps Collateral property names to table column names; toString yields the column name, and
 * c_SEC_NAME maps to an empty string.
 */
package com.brabelor.data.ac.collateral.dao;

public enum CollateralColumnName {
    id("C_IDEN"),
    c_IDEN_RELA("C_IDEN_RELA"),
    c_SEC_CODE("C_SEC_CODE"),
    c_SEC_CODE_TAG("C_SEC_CODE_TAG"),
    n_TD_AMOUNT("N_TD_AMOUNT"),
    c_SEC_NAME(""),
    c_TD_TYPE("C_TD_TYPE");

    CollateralColumnName(String value) {
        this.value = value;
    }

    private String value;

    @Override
    public String toString(){
        return value.toString();
    }
}

/*
 * Holds the same constants and column names as DtatdAttrColumnName, but as a separate type.
 * toString returns the stored column, so c_DTA_NAME gives "C_DTA_NAME".
 */
package com.brabelor.dict.dtatdattr.dao;

public enum DtatdAttrDataColumnName {
    c_DTA_CODE("C_DTA_CODE"),
    c_DTA_NAME("C_DTA_NAME"),
    c_BUSI_TYPE("C_BUSI_TYPE"),
    n_ORDER("N_ORDER"),
    id("");

    private String value;

    private DtatdAttrDataColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

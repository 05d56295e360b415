/*
 * Shares its simple name with the enum in the dtatdattr package, but adds N_FUND_WAY and
 * N_CAPI_WAY. toString returns the column: for example, n_ORDER gives "N_ORDER".
 */
package com.brabelor.dict.dttdmode.dao;

public enum DtatdAttrDataColumnName {
    c_DT_CODE("C_DT_CODE"),
    c_DT_NAME("C_DT_NAME"),
    c_BUSI_TYPE("C_BUSI_TYPE"),
    n_FUND_WAY("N_FUND_WAY"),
    n_CAPI_WAY("N_CAPI_WAY"),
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

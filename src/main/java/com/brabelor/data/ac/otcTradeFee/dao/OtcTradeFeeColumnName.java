/*
 * Enum constants carry database column names, and toString returns that column name rather than
 * the constant's own name; for example, id gives C_IDEN.
 */
package com.brabelor.data.ac.otcTradeFee.dao;

public enum OtcTradeFeeColumnName {
    c_IDEN_RELA("C_IDEN_RELA"), c_FEE_CODE("C_FEE_CODE"), n_FEE_MONEY("N_FEE_MONEY"), id("C_IDEN");

    private String value;

    OtcTradeFeeColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}

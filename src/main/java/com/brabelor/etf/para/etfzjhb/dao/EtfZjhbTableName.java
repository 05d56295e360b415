/*
 * Names the main and recycle tables; toString returns the table name for use in SQL.
 */
package com.brabelor.etf.para.etfzjhb.dao;

public enum EtfZjhbTableName {
    etfzjhb("T_P_AA_ETF_CASH"),
    recycle("R_P_AA_ETF_CASH_R");

    private String value;

    EtfZjhbTableName(String value) {
        this.value = value;
    }


    public String toString() {
        return this.value.toString();
    }

}

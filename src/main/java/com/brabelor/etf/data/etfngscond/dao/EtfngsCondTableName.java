/*
 * Holds the one table constant, whose toString gives the table name that getTableName resolves.
 */
package com.brabelor.etf.data.etfngscond.dao;

public enum EtfngsCondTableName {

    suspendedCond("T_P_SV_ETFNGS_COND_ZX");

    private String value;

    EtfngsCondTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

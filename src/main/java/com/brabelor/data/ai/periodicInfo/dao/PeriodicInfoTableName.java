/*
 * Maps the userInfo and recycle constants to two table names; toString returns the table name
 * rather than the constant name.
 */
package com.brabelor.data.ai.periodicInfo.dao;

public enum PeriodicInfoTableName {

    userInfo("T_P_AB_PERIOD_INFO"),
    recycle("R_P_AB_PERIOD_INFO_R");

    private String value = null;

    private PeriodicInfoTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString () {
        return value.toString();
    }

}

/*
 * Maps two constants to table names, and toString returns the name so a constant can stand in for
 * it.
 */
package com.brabelor.data.ai.etfpcf.dao;

public enum EtfPcfTableName {
    userInfo("T_D_ETF_PCF"),
    recycle("R_D_ETF_PCF_R");
    private String value;

    private EtfPcfTableName(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return value.toString();
    }
}

/*
 * Names the live table and the recycle table for these ETF records; toString returns the table
 * name.
 */
package com.brabelor.data.ac.etfskepssqd.dao;

public enum EtfSkepSsqdTableName {

    eConfirm("T_D_MP_ETF_SKEP"),
    recycle("R_D_MP_ETF_SKEP_R"),
    ;

    private String value;

    EtfSkepSsqdTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

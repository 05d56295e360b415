/*
 * Maps each constant to a database column name; toString yields that name, so id prints as C_IDEN
 * rather than id.
 */
package com.brabelor.data.ai.periodicInfo.dao;

public enum PeriodicInfoColumnName {

    c_IDEN_RELA("C_IDEN_RELA"),
    id("C_IDEN"),
    d_BEGIN("D_BEGIN"),
    d_END("D_END");

    private String value = null;

    private PeriodicInfoColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString () {
        return value.toString();
    }

}

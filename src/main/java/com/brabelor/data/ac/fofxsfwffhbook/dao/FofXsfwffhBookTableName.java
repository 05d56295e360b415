/*
 * Holds the single physical table name that FofXsfwffhBookBuilder hands to
 * DBNameResolver.getTableName.
 */
package com.brabelor.data.ac.fofxsfwffhbook.dao;

public enum FofXsfwffhBookTableName {
    tableInfo("T_D_FOF_XSFWFH_BOOK");

    private String value;

    public String toString()
    {
        return this.value.toString();
    }

    FofXsfwffhBookTableName(String value)
    {
        this.value = value;
    }

}

/*
 * Maps the single table key syqz to the physical table name T_D_AC_TRADE_SYQZ, which toString
 * returns.
 */
package com.brabelor.data.ac.Syqz.dao;

public enum SyqzTableName {
    syqz("T_D_AC_TRADE_SYQZ");
    private String value;
    SyqzTableName(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return value.toString();
    }
}

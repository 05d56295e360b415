/*
 * Names the one balance table; toString yields the table name, not the constant name Hsye.
 */
package com.brabelor.data.ac.hsye.dao;

/**
 * 清算款余额表枚举
 *
 */
public enum HsyeTableName {
    Hsye("T_D_AC_TC_HSYE");

    private String value;
    HsyeTableName(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return this.value.toString();
    }

}

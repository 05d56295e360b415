/*
 * Names the single account conversion dictionary table, whose name toString returns for
 * DictSqlBuilder.
 */
package com.brabelor.para.co.accountConvertDict.dao;

public enum DictTableName {
    Dict("T_P_CO_TD_ACC_CONVERT");
    private String value;

    DictTableName(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value.toString();
    }
}

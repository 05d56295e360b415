/*
 * Maps AvtInfo property names to T_D_AC_AVT_INFO column names, with id mapped to C_IDEN and
 * c_IDEN_RELA to the parent link column. toString gives the column name.
 */
package com.brabelor.data.ac.avtInfo.dao;

public enum AvtInfoColumnName {
    id("C_IDEN"),
    n_SJ_MONEY("N_SJ_MONEY"),
    n_DK_MONEY("N_DK_MONEY"),
    n_YJ_MONEY("N_YJ_MONEY"),

    n_CJS_MONEY("N_CJS_MONEY"),
    n_JYS_MONEY("N_JYS_MONEY"),
    n_DFJYS_MONEY("N_DFJYS_MONEY"),
    n_DWFHS_MONEY("N_DWFHS_MONEY"),

    c_IDEN_RELA("C_IDEN_RELA");

    private String value;

    AvtInfoColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

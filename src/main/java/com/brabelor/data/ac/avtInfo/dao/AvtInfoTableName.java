/*
 * Maps the main fee-table key userInfo to T_D_AC_AVT_INFO and the recycle key to
 * R_D_AC_AVT_INFO_R; toString returns the physical name.
 */
package com.brabelor.data.ac.avtInfo.dao;

public enum AvtInfoTableName {
    userInfo("T_D_AC_AVT_INFO"),
    recycle("R_D_AC_AVT_INFO_R");

    private String value;

    AvtInfoTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

/*
 * Holds the area settings table name and its recycle-bin counterpart; toString returns the
 * physical table name.
 */
package com.brabelor.data.ac.cashcontrolrmbpara.dao;

/**
 * 
 * @描述：人民币头寸管控表参数表名常量类
 *
 */
public enum RmbTcBaseParaTableName {
    userInfo("T_P_AB_TC_AREA_SETT"),
    recycle("R_P_AB_TC_AREA_SETT");

    private String value;
    private RmbTcBaseParaTableName(String value) {
        this.value = value;
    }

    public String toString() {
        return value.toString();
    }
}

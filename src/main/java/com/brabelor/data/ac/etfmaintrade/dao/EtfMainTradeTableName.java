/*
 * Names the live, revoke and recycle tables for main trade records; toString returns the table
 * name.
 */
package com.brabelor.data.ac.etfmaintrade.dao;

public enum EtfMainTradeTableName {

    userInfo("T_D_AC_TRADE_IVT"),
    //撤销表
    revokeTable("T_D_AC_TRADE_IVT_REVOKE"),
    //回收站
    recycle("R_D_AC_TRADE_IVT_R"),
    ;

    private String value;

    EtfMainTradeTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

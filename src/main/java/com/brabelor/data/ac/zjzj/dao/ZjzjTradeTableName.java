/*
 * Pairs the main trade table and its recycle table with their physical names, which toString
 * returns.
 */
package com.brabelor.data.ac.zjzj.dao;

public enum ZjzjTradeTableName {
    userInfo("T_D_AC_TRADE_ZJZJ"),
    recycle("R_D_AC_TRADE_ZJZJ_R");

    private String value;

    ZjzjTradeTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}

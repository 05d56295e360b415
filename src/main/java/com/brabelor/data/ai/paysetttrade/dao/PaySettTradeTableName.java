/*
 * Pairs the userInfo and recycle constants with two table names, which toString returns in place
 * of the constant name.
 */
package com.brabelor.data.ai.paysetttrade.dao;

public enum PaySettTradeTableName {

    userInfo("T_D_AC_TRADE_SETT"),
    recycle("R_D_AC_TRADE_SETT_R");

    private String value = null;

    private PaySettTradeTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString () {
        return value.toString();
    }

}

/*
 * Maps the userInfo and recycle constants to their two table names; toString returns the bare
 * table name, not the constant name.
 */
package com.brabelor.data.ai.paysetttrade.dao;

public enum PaySettTradeRelaTableName {

    userInfo("T_D_AC_TRADE_SETT_RELA"),
    recycle("R_D_AC_TRADE_SETT_RELA_R");

    private String value = null;

    private PaySettTradeRelaTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString () {
        return value.toString();
    }

}

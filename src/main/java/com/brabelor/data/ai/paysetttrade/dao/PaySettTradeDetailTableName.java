/*
 * Gives one enum constant whose toString returns the detail table name, so the constant can stand
 * in for that string.
 */
package com.brabelor.data.ai.paysetttrade.dao;

/**
 * 收支结转业务费用明细表名；toString为表名
 */
public enum PaySettTradeDetailTableName {
    userInfo("T_D_AC_TRADE_SETT_DETAIL");

    private String value;

    private PaySettTradeDetailTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

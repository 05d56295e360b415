/*
 * Maps each table key to the physical table name its toString returns, for DBNameResolver lookups.
 */
package com.brabelor.data.ac.newShareIPO.dao;

public enum IPOTradeTableName {
    recycle("R_D_AC_TRADE_IPO_R"),
    userInfo("T_D_AC_TRADE_IPO")
;
private String value;
    IPOTradeTableName(String value){
        this.value = value;
    }
    @Override
    public String toString() {
        return value.toString();
    }
}

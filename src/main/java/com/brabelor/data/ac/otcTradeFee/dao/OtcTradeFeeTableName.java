/*
 * Enum constants carry the sale fee table name and a recycle table name; toString returns the
 * stored table name.
 */
package com.brabelor.data.ac.otcTradeFee.dao;

public enum OtcTradeFeeTableName {

    userInfo("T_D_AC_TRADE_SALE_FEE"),recycle("R_D_AC_TRADE_SALE_FEE_R");
    private String value;

    OtcTradeFeeTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}

/*
 * Maps two symbolic names to trade fee table names, and toString returns the table name instead of
 * the constant name.
 */
package com.brabelor.data.ac.ivttradefee.dao;

public enum IvtTradeFeeTableName {
    userInfo("T_D_AC_TRADE_IVT_FEE"),
    recycle("R_D_AC_TRADE_IVT_FEE_R");

    private String value;

    private IvtTradeFeeTableName(String value) {
        this.value = value;
    }

    /**
     * 重写toString方法，以获取枚举值
     */
    @Override
    public String toString() {
        return value.toString();
    }
}

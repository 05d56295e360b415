/*
 * Holds the detail table's name as an enum constant whose toString returns that name.
 */
package com.brabelor.data.ac.hjzjdetail.dao;

public enum  HjzjDetailTableName {
    T_D_AC_TRADE_HJZJ_SUB("" +
            "T_D_AC_TRADE_HJZJ_SUB");


    private String value;

    HjzjDetailTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

/*
 * Names the collateral table and its recycle table; toString returns each table's name.
 */
package com.brabelor.data.ac.collateral.dao;

public enum CollateralTableName {
	collateral("T_D_AC_TRADE_ZYW"),
    recycle("R_D_AC_TRADE_ZYW_R");

    CollateralTableName(String value) {
        this.value = value;
    }

    private String value;

    @Override
    public String toString(){
        return value.toString();
    }

}

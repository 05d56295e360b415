/*
 * Pairs the userInfo and recycle constants with two table names, returned by toString instead of
 * the constant name.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjb.dao;

public enum ZdjsbfjTableName {

    userInfo("T_R_RM_ZDJSBFJB"),
    recycle("R_R_RM_ZDJSBFJB_R");

    private String value = null;

    private ZdjsbfjTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString () {
        return value.toString();
    }

}

/*
 * Maps two logical table keys to the physical names of the trade table and its recycle table,
 * which toString returns.
 */
package com.brabelor.data.ac.zqzh.dao;

/**
 * 表名称
 *
 */
public enum ZqzhTableName {
    /**
     * 数据源表 TABLE_NAME
     */
    zqzh("T_D_AC_TRADE_SE"),

    /**
     * 回收站表 TABLE_NAME_R
     */
    recycle("R_D_AC_TRADE_SE_R");

    private String value;

    ZqzhTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }

}

/*
 * Enum pairing two constants with table names; toString returns the stored name. The main table
 * matches the name hard-coded in SevenDayParamDao's DELETE statements.
 */
package com.brabelor.para.ao.sevenDayParam.dao;

/**
 * 类SevenDayParamTableName.java的实现描述：
 * 主表名称管理
 *
 */
public enum SevenDayParamTableName {
    // 主表
    userInfo("T_P_AA_SEVEN_CON_ASSETS"),
    // 回收站表
    recycle("R_P_AA_SEVEN_CON_ASSETS_R");

    private String value;

    SevenDayParamTableName(String v) {
        value = v;
    }

    public String toString() {
        return value.toString();
    }
}

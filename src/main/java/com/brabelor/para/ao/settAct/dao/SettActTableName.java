/*
 * Enum pairing two constants with table names; toString returns the stored name, so concatenating
 * a constant yields that name.
 */
package com.brabelor.para.ao.settAct.dao;

/**
 * 类SettActTableName.java的实现描述：
 * 主表名称管理
 *
 */
public enum SettActTableName {
    // 主表
    userInfo("T_P_AO_SETT_ACT"),
    // 回收站表
    recycle("R_P_AO_SETT_ACT_R");

    private String value;

    SettActTableName(String v) {
        value = v;
    }

    public String toString() {
        return value.toString();
    }
}

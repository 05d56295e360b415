/*
 * Names the adjustment-log table; toString returns T_R_FR_VAT_ADJUSTLOG rather than the constant
 * name userInfo.
 */
package com.brabelor.data.ac.imitateadjust.dao;

/**
 * 调整日志表名枚举
 *
 */
public enum AdjustTableName {
    userInfo("T_R_FR_VAT_ADJUSTLOG");

    private String value;
    AdjustTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}

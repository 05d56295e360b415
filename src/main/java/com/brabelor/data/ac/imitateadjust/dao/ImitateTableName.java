/*
 * Names the comparison table; toString returns T_R_FR_VAT_COMPARE, the same name ImitateSqlBuilder
 * writes directly into its queries.
 */
package com.brabelor.data.ac.imitateadjust.dao;

/**
 * 重估盈亏表名枚举
 *
 */
public enum ImitateTableName {
    imitate("T_R_FR_VAT_COMPARE");

    private String value;
    ImitateTableName(String value) {
        this.value = value;
    }

    @Override
    public  String toString() {
        return this.value.toString();
    }
}

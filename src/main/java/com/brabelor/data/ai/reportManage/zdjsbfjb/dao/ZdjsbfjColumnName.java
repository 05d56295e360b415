/*
 * Maps each constant to a column name, one per Zdjsbfj field plus C_IDEN for id; toString returns
 * the column name, so d_START_DATE prints as D_START_DATE.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjb.dao;

public enum ZdjsbfjColumnName {

    id("C_IDEN"),
    c_PORT_CODE("C_PORT_CODE"),
    d_START_DATE("D_START_DATE"),
    d_END_DATE("D_END_DATE"),
    d_START_STANDARD("D_START_STANDARD"),
    d_END_STANDARD("D_END_STANDARD");

    private String value = null;

    private ZdjsbfjColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString () {
        return value.toString();
    }

}

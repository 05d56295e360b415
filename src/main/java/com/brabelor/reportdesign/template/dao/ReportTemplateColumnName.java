/*
 * Maps template field names to database column names. toString returns the column name, so using a
 * constant as a string yields that column rather than the enum name.
 */
package com.brabelor.reportdesign.template.dao;

public enum ReportTemplateColumnName {
    c_REPORT_CODE("C_REPORT_CODE"),
    c_REPORT_NAME("C_REPORT_NAME"),
    c_PLAN_CODE("C_PLAN_CODE"),
    c_PLAN_NAME("C_PLAN_NAME"),
    c_GROUP_CODE("C_GROUP_CODE"),
    c_GROUP_NAME("C_GROUP_NAME"),
    c_DZ_CODE("C_DZ_CODE"),
    c_DV_RELAINFO("C_DV_RELAINFO"),
    c_PORT_CODE("C_PORT_CODE"),
    /**
     * tbList, tbCells, endUseDate and startUseDate hold an empty string, so their toString is
     * empty.
     */
    tbList(""),
    tbCells(""),
    c_DESC("C_DESC"),
    /**
     * Unlike the other constants, this column string keeps a lowercase c prefix.
     */
    c_REPORTTIME_TITLE("c_REPORTTIME_TITLE"),
    c_GROUP_TYPE("C_GROUP_TYPE"),
    endUseDate(""),
    startUseDate(""),
    id("C_IDEN"),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    auditState("N_CHECK_STATE");

    private String value;

    private ReportTemplateColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

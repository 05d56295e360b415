/*
 * Column-name mapping for the template data view. It has the same constants as
 * ReportTemplateColumnName minus c_REPORTTIME_TITLE and c_GROUP_TYPE, plus report type and report
 * time.
 */
package com.brabelor.reportdesign.template.dao;

public enum ReportTemplateDataViewColumnName {
    c_REPORT_CODE("C_REPORT_CODE"),
    c_REPORT_NAME("C_REPORT_NAME"),
    c_PLAN_CODE("C_PLAN_CODE"),
    c_PLAN_NAME("C_PLAN_NAME"),
    c_GROUP_CODE("C_GROUP_CODE"),
    c_GROUP_NAME("C_GROUP_NAME"),
    c_DZ_CODE("C_DZ_CODE"),
    c_DV_RELAINFO("C_DV_RELAINFO"),
    tbList(""),
    tbCells(""),
    c_DESC("C_DESC"),
    endUseDate(""),
    startUseDate(""),
    id("C_IDEN"),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    auditState("N_CHECK_STATE"),
    
    c_PORT_CODE("C_PORT_CODE"),
    c_REPORT_TYPE("C_REPORT_TYPE"),
    c_REPORT_TIME("C_REPORT_TIME");

    private String value;

    private ReportTemplateDataViewColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the stored column string. It is empty for the four constants built with "".
        return value.toString();
    }
}

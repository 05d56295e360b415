/*
 * Holds the single table constant used by the SQL builder; its toString returns the physical table
 * name T_F_RC_REP_UNIT.
 */
package com.brabelor.reportdesign.templatesetup.dao;

public enum ReportTemplateSetupTableName {
    userInfo("T_F_RC_REP_UNIT");

    private String value;

    private ReportTemplateSetupTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}

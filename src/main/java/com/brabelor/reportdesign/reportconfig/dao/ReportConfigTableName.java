/*
 * Holds the report config table name, returned by toString, for the SQL builder's resolver
 * lookups.
 */
package com.brabelor.reportdesign.reportconfig.dao;

public enum ReportConfigTableName {

    userInfo("T_F_RC_REP_CONFIG");
    private String value;

    private ReportConfigTableName(String value){
        this.value=value;
    }

    public String toString(){
        return value.toString();
    }
}

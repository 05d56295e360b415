/*
 * Enum of parameter table names: userInfo is resolved by getTableName and getLogSequenceName,
 * recycle by getRecycleTableName.
 */
package com.brabelor.data.ai.riskAssetReport.dao;

public enum RiskAssetReportParaTableName {

    userInfo("T_R_RISK_PARA")
    , recycle("R_R_RISK_PARA_R")
    ;
    private String value;

    /**
     * 构造函数
     * @param value 表名
     */
    private RiskAssetReportParaTableName(String value) {
        this.value = value;
    }

    public String toString() {
        return value.toString();
    }
}

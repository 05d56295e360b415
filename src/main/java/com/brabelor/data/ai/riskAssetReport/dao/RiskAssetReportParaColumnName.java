/*
 * Enum mapping property-style constant names to the column names of the risk asset report
 * parameter table. RiskAssetReportParaSqlBuilder looks constants up by name with valueOf, and
 * toString returns the column spelling.
 */
package com.brabelor.data.ai.riskAssetReport.dao;

public enum RiskAssetReportParaColumnName {

    c_OPTION_CODE("C_OPTION_CODE")
    , c_OPTION_NAME("C_OPTION_NAME")
    , c_OPTION_VALUE("C_OPTION_VALUE")
    , c_OPTION_DEFAULT_VALUE("C_OPTION_DEFAULT_VALUE")
    , c_OPTION_TYPE("C_OPTION_TYPE")
    , c_DESC("C_DESC")
    , c_UPDATE_BY("C_UPDATE_BY")
    , c_UPDATE_TIME("C_UPDATE_TIME")
    ;
    private String value;

    /**
     * 构造函数
     *
     * @param value 字段名
     */
    private RiskAssetReportParaColumnName(String value) {
        this.value = value;
    }

    public String toString() {
        return value.toString();
    }
}

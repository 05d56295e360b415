/*
 * Enum mapping property-style constant names to the database column names of the risk asset report
 * record. toString yields the column name, so c_PORT_CODE prints C_PORT_CODE and id prints C_IDEN.
 */
package com.brabelor.data.ai.riskAssetReport.dao;

public enum RiskAssetReportColumnName {

    c_PORT_CODE("C_PORT_CODE")
    , c_PORT_NAME("C_PORT_NAME")
    , c_SEC_CODE("C_SEC_CODE")
    , c_SEC_VAR_CODE("C_SEC_VAR_CODE")
    , c_DV_ISSUE_MODE("C_DV_ISSUE_MODE")
    , c_DV_INVEST_CLS("C_DV_INVEST_CLS")
    , c_DTA_CODE("C_DTA_CODE")
    , c_MKT_CODE("C_MKT_CODE")
    , n_PORT_MONEY("N_PORT_MONEY")
    , n_RISK_PORT_MONEY("N_RISK_PORT_MONEY")
    , n_RATE("N_RATE")
    , d_TRADE("D_TRADE")
    , c_FLAG("C_FLAG")
    , id("C_IDEN")
    , c_DV_REPORT_TYPE("C_DV_REPORT_TYPE")
    , c_DESC("C_DESC")
    ;
    private String value = "";

    /**
     * 构造函数
     *
     * @param value 字段名
     */
    private RiskAssetReportColumnName(String value) {
        this.value = value;
    }

    /**
     * Returns the stored column name rather than the constant name, so string concatenation sees
     * the database spelling.
     */
    public String toString() {
        return value.toString();
    }
}

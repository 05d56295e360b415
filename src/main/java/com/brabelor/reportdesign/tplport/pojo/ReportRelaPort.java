/*
 * One report-to-port link row as a BasePojo. ReportRelaPortDao.getRelaPortList fills all four
 * values from a query row, and deleteRelaPort reads back only the report code and port code to
 * pick rows to remove.
 */
package com.brabelor.reportdesign.tplport.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 报表关联组合（T_F_RC_REP_TBDATA_RELA）
 */
public class ReportRelaPort extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String c_REPORT_CODE;  // 报表代码
    private String c_PORT_CODE;  // 组合代码
    private String c_PORT_NAME;  // 组合名称

    public String getC_REPORT_CODE() {
        return c_REPORT_CODE;
    }

    public void setC_REPORT_CODE(String c_REPORT_CODE) {
        this.c_REPORT_CODE = c_REPORT_CODE;
    }

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_PORT_NAME() {
        return c_PORT_NAME;
    }

    public void setC_PORT_NAME(String c_PORT_NAME) {
        this.c_PORT_NAME = c_PORT_NAME;
    }
}

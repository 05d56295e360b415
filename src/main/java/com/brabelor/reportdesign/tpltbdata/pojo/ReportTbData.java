/*
 * Holds one row of report cell data as plain properties; each getter and setter returns or stores
 * its field unchanged.
 */
package com.brabelor.reportdesign.tpltbdata.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 报表数据（T_F_RC_REP_TBDATA）：某报表某组合某期间一个单元格的值
 */
public class ReportTbData extends BasePojo {

    /**
     * A fixed serial version keeps serialized instances compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String c_REPORT_CODE;  // 报表代码
    private String c_PORT_CODE;  // 组合代码
    private String c_MANAGER_CODE;  // 管理人代码
    private String c_REPORT_TYPE;  // 报表类型
    private String c_REPORT_TIME;  // 报表期间
    /**
     * The row and column numbers are primitives that default to 0, so an unset position reads as 0
     * and never as null.
     */
    private int n_ROW_NUM = 0;  // 行号
    private int n_COL_NUM = 0;  // 列号
    /**
     * The cell value is kept as text whatever the cell shows, and the setters accept null.
     */
    private String c_DATA;  // 单元格值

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

    public String getC_MANAGER_CODE() {
        return c_MANAGER_CODE;
    }

    public void setC_MANAGER_CODE(String c_MANAGER_CODE) {
        this.c_MANAGER_CODE = c_MANAGER_CODE;
    }

    public String getC_REPORT_TYPE() {
        return c_REPORT_TYPE;
    }

    public void setC_REPORT_TYPE(String c_REPORT_TYPE) {
        this.c_REPORT_TYPE = c_REPORT_TYPE;
    }

    public String getC_REPORT_TIME() {
        return c_REPORT_TIME;
    }

    public void setC_REPORT_TIME(String c_REPORT_TIME) {
        this.c_REPORT_TIME = c_REPORT_TIME;
    }

    public int getN_ROW_NUM() {
        return n_ROW_NUM;
    }

    public void setN_ROW_NUM(int n_ROW_NUM) {
        this.n_ROW_NUM = n_ROW_NUM;
    }

    public int getN_COL_NUM() {
        return n_COL_NUM;
    }

    public void setN_COL_NUM(int n_COL_NUM) {
        this.n_COL_NUM = n_COL_NUM;
    }

    public String getC_DATA() {
        return c_DATA;
    }

    public void setC_DATA(String c_DATA) {
        this.c_DATA = c_DATA;
    }
}

/*
 * Holds the grid of a report template: its row and column counts and the sizes of each row and
 * column, stored as plain properties with getters and setters.
 */
package com.brabelor.reportdesign.tpltblist.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 报表模板的表格（T_F_RC_REP_TBLIST）：行列数与行高列宽
 */
public class ReportTbList extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String c_REPORT_CODE;  // 报表代码
    /**
     * Counts are primitives that default to 0, so a bean filled without them describes an empty
     * grid.
     */
    private int n_ROWS_NUM = 0;  // 行数
    private int n_COLS_NUM = 0;  // 列数
    /**
     * The sizes are single strings, and nothing here checks that their entry counts match
     * n_ROWS_NUM or n_COLS_NUM.
     */
    private String c_ROWS_HEIGHT;  // 各行行高（逗号分隔）
    private String c_COLS_WIDTH;  // 各列列宽（逗号分隔）

    public String getC_REPORT_CODE() {
        return c_REPORT_CODE;
    }

    public void setC_REPORT_CODE(String c_REPORT_CODE) {
        this.c_REPORT_CODE = c_REPORT_CODE;
    }

    public int getN_ROWS_NUM() {
        return n_ROWS_NUM;
    }

    public void setN_ROWS_NUM(int n_ROWS_NUM) {
        this.n_ROWS_NUM = n_ROWS_NUM;
    }

    public int getN_COLS_NUM() {
        return n_COLS_NUM;
    }

    public void setN_COLS_NUM(int n_COLS_NUM) {
        this.n_COLS_NUM = n_COLS_NUM;
    }

    public String getC_ROWS_HEIGHT() {
        return c_ROWS_HEIGHT;
    }

    public void setC_ROWS_HEIGHT(String c_ROWS_HEIGHT) {
        this.c_ROWS_HEIGHT = c_ROWS_HEIGHT;
    }

    public String getC_COLS_WIDTH() {
        return c_COLS_WIDTH;
    }

    public void setC_COLS_WIDTH(String c_COLS_WIDTH) {
        this.c_COLS_WIDTH = c_COLS_WIDTH;
    }
}

/*
 * Describes one template cell by grid position, span, content and display attributes, as a
 * BasePojo that ReportTbCellDao fills from query rows through setResultSet. Position, span,
 * alignment and border fields are ints that default to 0. Text and style fields start null, unlike
 * the empty-string defaults in ReportTemplate.
 */
package com.brabelor.reportdesign.tpltbcell.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 报表模板的单元格（T_F_RC_REP_TBCELL）
 */
public class ReportTbCell extends BasePojo {

    private static final long serialVersionUID = 1L;

    private String c_REPORT_CODE;  // 报表代码
    /**
     * Row and column together place the cell in the grid, so a cell built without setting them
     * sits at 0,0.
     */
    private int n_ROW_NUM = 0;  // 行号
    private int n_COL_NUM = 0;  // 列号
    private String c_CELL_CONTENT;  // 单元格内容（公式或文字）
    /**
     * Alignment, like the border flags below, is a plain int code with no range check here.
     */
    private int n_TEXT_ALIGN = 0;  // 对齐方式
    private String c_FONT_ATTR;  // 字体
    private String c_BACK_COLOR;  // 背景色
    private String c_FORE_COLOR;  // 前景色
    private String c_NUM_FORMAT;  // 数字格式
    private String c_DATA_TYPE;  // 数据类型
    private int n_BOTTOM_LINE = 0;  // 下边框
    private int n_RIGHT_LINE = 0;  // 右边框
    /**
     * An unset span reads as 0, which is the same value an explicit setN_COL_SPAN(0) stores.
     */
    private int n_COL_SPAN = 0;  // 合并列数
    private int n_ROW_SPAN = 0;  // 合并行数

    /**
     * Accessors pass values straight through with no range or null checks, so negative row numbers
     * or spans are stored as given.
     */
    public String getC_REPORT_CODE() {
        return c_REPORT_CODE;
    }

    public void setC_REPORT_CODE(String c_REPORT_CODE) {
        this.c_REPORT_CODE = c_REPORT_CODE;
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

    public String getC_CELL_CONTENT() {
        return c_CELL_CONTENT;
    }

    public void setC_CELL_CONTENT(String c_CELL_CONTENT) {
        this.c_CELL_CONTENT = c_CELL_CONTENT;
    }

    public int getN_TEXT_ALIGN() {
        return n_TEXT_ALIGN;
    }

    public void setN_TEXT_ALIGN(int n_TEXT_ALIGN) {
        this.n_TEXT_ALIGN = n_TEXT_ALIGN;
    }

    public String getC_FONT_ATTR() {
        return c_FONT_ATTR;
    }

    public void setC_FONT_ATTR(String c_FONT_ATTR) {
        this.c_FONT_ATTR = c_FONT_ATTR;
    }

    public String getC_BACK_COLOR() {
        return c_BACK_COLOR;
    }

    public void setC_BACK_COLOR(String c_BACK_COLOR) {
        this.c_BACK_COLOR = c_BACK_COLOR;
    }

    public String getC_FORE_COLOR() {
        return c_FORE_COLOR;
    }

    public void setC_FORE_COLOR(String c_FORE_COLOR) {
        this.c_FORE_COLOR = c_FORE_COLOR;
    }

    public String getC_NUM_FORMAT() {
        return c_NUM_FORMAT;
    }

    public void setC_NUM_FORMAT(String c_NUM_FORMAT) {
        this.c_NUM_FORMAT = c_NUM_FORMAT;
    }

    public String getC_DATA_TYPE() {
        return c_DATA_TYPE;
    }

    public void setC_DATA_TYPE(String c_DATA_TYPE) {
        this.c_DATA_TYPE = c_DATA_TYPE;
    }

    public int getN_BOTTOM_LINE() {
        return n_BOTTOM_LINE;
    }

    public void setN_BOTTOM_LINE(int n_BOTTOM_LINE) {
        this.n_BOTTOM_LINE = n_BOTTOM_LINE;
    }

    public int getN_RIGHT_LINE() {
        return n_RIGHT_LINE;
    }

    public void setN_RIGHT_LINE(int n_RIGHT_LINE) {
        this.n_RIGHT_LINE = n_RIGHT_LINE;
    }

    public int getN_COL_SPAN() {
        return n_COL_SPAN;
    }

    public void setN_COL_SPAN(int n_COL_SPAN) {
        this.n_COL_SPAN = n_COL_SPAN;
    }

    public int getN_ROW_SPAN() {
        return n_ROW_SPAN;
    }

    public void setN_ROW_SPAN(int n_ROW_SPAN) {
        this.n_ROW_SPAN = n_ROW_SPAN;
    }
}

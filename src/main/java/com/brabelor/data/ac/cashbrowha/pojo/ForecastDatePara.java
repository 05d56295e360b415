/*
 * Holds one portfolio's forecast-date setting: its code, its short name and a day count, all as
 * strings. queryForecastDatePara returns a list of these.
 */
package com.brabelor.data.ac.cashbrowha.pojo;

/**
 * 组合中设置的预测日期
 */
public class ForecastDatePara {
    private String c_PORT_CODE = "";
    private String c_PORT_NAME_ST = "";

    /**
     * All three fields start empty, so a getter returns null only after a setter has stored null.
     */
    private String dateCount = "";

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_PORT_NAME_ST() {
        return c_PORT_NAME_ST;
    }

    public void setC_PORT_NAME_ST(String c_PORT_NAME_ST) {
        this.c_PORT_NAME_ST = c_PORT_NAME_ST;
    }

    public String getDateCount() {
        return dateCount;
    }

    public void setDateCount(String dateCount) {
        this.dateCount = dateCount;
    }
}

/*
 * Holds one parameter record as six plain string fields: a portfolio code and name, a settlement
 * type and name, a region code and a market name. Each field is read and written only through its
 * own getter and setter, with no checks or conversion, and the class inherits the rest of its
 * behaviour from AuditableParamPojo.
 */
package com.brabelor.data.ac.cashcontrolrmbpara.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class RmbTcBasePara extends AuditableParamPojo {

    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as an empty string, so a getter returns "" rather than null until its
     * setter runs, but a setter given null stores null.
     */
    private String c_PORT_CODE = "";//组合代码
    private String c_PORT_NAME = "";//组合名称
    private String c_AREA_TYPE = "";//结算类型
    private String c_AREA_NAME = "";//结算名称
    private String c_AREA_CODE = "";//地区代码
    private String c_MKT_NAME = "";//市场名称

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_AREA_TYPE() {
        return c_AREA_TYPE;
    }

    public void setC_AREA_TYPE(String c_AREA_TYPE) {
        this.c_AREA_TYPE = c_AREA_TYPE;
    }

    public String getC_AREA_CODE() {
        return c_AREA_CODE;
    }

    public void setC_AREA_CODE(String c_AREA_CODE) {
        this.c_AREA_CODE = c_AREA_CODE;
    }

    public String getC_PORT_NAME() {
        return c_PORT_NAME;
    }

    public void setC_PORT_NAME(String c_PORT_NAME) {
        this.c_PORT_NAME = c_PORT_NAME;
    }

    public String getC_AREA_NAME() {
        return c_AREA_NAME;
    }

    public void setC_AREA_NAME(String c_AREA_NAME) {
        this.c_AREA_NAME = c_AREA_NAME;
    }

    public String getC_MKT_NAME() {
        return c_MKT_NAME;
    }

    public void setC_MKT_NAME(String c_MKT_NAME) {
        this.c_MKT_NAME = c_MKT_NAME;
    }
}

/*
 * Data holder for one T_S_AA_PARA row. ParameterDataService sets each field from the column of the
 * same name and the id from C_IDEN.
 */
package com.brabelor.pub.func.aa.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 参数定义（T_S_AA_PARA）：参数代码、名称、控件类型及下拉数据源
 */
public class Parameter extends BasePojo {

    /**
     * Fixed so that serialized instances stay compatible when the class changes.
     */
    private static final long serialVersionUID = 1L;

    private String c_PARA_CODE;  // 参数代码
    private String c_PARA_NAME;  // 参数名称
    private String c_DV_CTL_TYPE;  // 控件类型（如 SELCOMBOX）
    private String c_DS_ATTR;  // 数据源属性
    private String c_DESC;  // 描述

    public String getC_PARA_CODE() {
        return c_PARA_CODE;
    }

    public void setC_PARA_CODE(String c_PARA_CODE) {
        this.c_PARA_CODE = c_PARA_CODE;
    }

    public String getC_PARA_NAME() {
        return c_PARA_NAME;
    }

    public void setC_PARA_NAME(String c_PARA_NAME) {
        this.c_PARA_NAME = c_PARA_NAME;
    }

    public String getC_DV_CTL_TYPE() {
        return c_DV_CTL_TYPE;
    }

    public void setC_DV_CTL_TYPE(String c_DV_CTL_TYPE) {
        this.c_DV_CTL_TYPE = c_DV_CTL_TYPE;
    }

    public String getC_DS_ATTR() {
        return c_DS_ATTR;
    }

    public void setC_DS_ATTR(String c_DS_ATTR) {
        this.c_DS_ATTR = c_DS_ATTR;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }
}

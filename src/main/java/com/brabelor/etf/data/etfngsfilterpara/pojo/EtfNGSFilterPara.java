/*
 * Carries one filter-condition row as three string properties (portfolio code, filter type and
 * filter value), each read and written through a plain getter and setter.
 */
package com.brabelor.etf.data.etfngsfilterpara.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * @Description  [制式/跨市场预先处理方案过滤条件]—Bean Object
 */
public class EtfNGSFilterPara extends BasePojo {

    /**
     * Fixed so serialized instances stay compatible while the class's fields are unchanged.
     */
    private static final long serialVersionUID = -250261019234134875L;

    /**
     * Property names mirror the column dictionary, so c_PORT_CODE lines up with the C_PORT_CODE
     * column.
     */
    private String c_PORT_CODE;

    private String c_FILTER_TYPE;

    private String c_FILTER_VALUE;

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_FILTER_TYPE() {
        return c_FILTER_TYPE;
    }

    public void setC_FILTER_TYPE(String c_FILTER_TYPE) {
        this.c_FILTER_TYPE = c_FILTER_TYPE;
    }

    public String getC_FILTER_VALUE() {
        return c_FILTER_VALUE;
    }

    public void setC_FILTER_VALUE(String c_FILTER_VALUE) {
        this.c_FILTER_VALUE = c_FILTER_VALUE;
    }
}

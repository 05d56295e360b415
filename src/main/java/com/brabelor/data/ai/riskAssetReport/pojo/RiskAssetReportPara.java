/*
 * Carries one configurable option for the risk-asset report as a bean on BasePojo: an identifier,
 * the option's code, name, current value, default value and type, a description, and who last
 * updated it and when. All fields are Strings that start empty, and the accessors only store and
 * return them.
 */
package com.brabelor.data.ai.riskAssetReport.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class RiskAssetReportPara extends BasePojo {

    private static final long serialVersionUID = 1L;

    /**
     * Empty by default like every field here; no accessor rejects null or blank values.
     */
    private String c_IDEN = "";
    private String c_OPTION_CODE = "";

    private String c_OPTION_NAME = "";

    /**
     * Held apart from c_OPTION_DEFAULT_VALUE. Nothing in this class falls back to the default when
     * this value is empty.
     */
    private String c_OPTION_VALUE = "";

    private String c_OPTION_DEFAULT_VALUE = "";

    private String c_OPTION_TYPE = "";

    private String c_DESC = "";

    private String c_UPDATE_BY = "";

    /**
     * A String rather than a Date, so any format checking or parsing happens outside this class.
     */
    private String c_UPDATE_TIME = "";

    public String getC_IDEN() {
        return c_IDEN;
    }

    public void setC_IDEN(String c_IDEN) {
        this.c_IDEN = c_IDEN;
    }

    public String getC_OPTION_CODE() {
        return c_OPTION_CODE;
    }

    public void setC_OPTION_CODE(String c_OPTION_CODE) {
        this.c_OPTION_CODE = c_OPTION_CODE;
    }

    public String getC_OPTION_NAME() {
        return c_OPTION_NAME;
    }

    public void setC_OPTION_NAME(String c_OPTION_NAME) {
        this.c_OPTION_NAME = c_OPTION_NAME;
    }

    public String getC_OPTION_VALUE() {
        return c_OPTION_VALUE;
    }

    public void setC_OPTION_VALUE(String c_OPTION_VALUE) {
        this.c_OPTION_VALUE = c_OPTION_VALUE;
    }

    public String getC_OPTION_DEFAULT_VALUE() {
        return c_OPTION_DEFAULT_VALUE;
    }

    public void setC_OPTION_DEFAULT_VALUE(String c_OPTION_DEFAULT_VALUE) {
        this.c_OPTION_DEFAULT_VALUE = c_OPTION_DEFAULT_VALUE;
    }

    public String getC_OPTION_TYPE() {
        return c_OPTION_TYPE;
    }

    public void setC_OPTION_TYPE(String c_OPTION_TYPE) {
        this.c_OPTION_TYPE = c_OPTION_TYPE;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }

    public String getC_UPDATE_BY() {
        return c_UPDATE_BY;
    }

    public void setC_UPDATE_BY(String c_UPDATE_BY) {
        this.c_UPDATE_BY = c_UPDATE_BY;
    }

    public String getC_UPDATE_TIME() {
        return c_UPDATE_TIME;
    }

    public void setC_UPDATE_TIME(String c_UPDATE_TIME) {
        this.c_UPDATE_TIME = c_UPDATE_TIME;
    }
}

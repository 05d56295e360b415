/*
 * Holds one portfolio's year-end VAT accrual settings as a parameter record: a portfolio code,
 * four string options and two yearly reset dates, each read and written through a plain getter and
 * setter pair. The service in this document returns one of these from its per-portfolio lookup.
 */
package com.brabelor.para.ao.vatYearEnd.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

/**
 * Inherits its audit and parameter fields from AuditableParamPojo. The string fields start as
 * non-null values, while both date fields stay null until a setter assigns them.
 */
public class VatYearEndSetup extends AuditableParamPojo {

    /**
     * Fixed serial version, so serialized instances stay compatible while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    
    /** 组合代码 **/
    private String c_PORT_CODE = "";

    /** 附加丙确认 **/
    private String c_DV_FJC = "";

    /** 计算时基准余额 **/
    private String c_DV_BASE_BAL = "";

    /** 扣除国债收益 **/
    private String c_DV_DEDU_GZ = "";

    /** 分项收益核算 **/
    private String c_DV_FSY_INCOME = "";

    /** 附加丙确认每年清零日 **/
    private Date d_FJC_CLEAR_ZERO;

    /** 扣除国债收益每年清零日 **/
    private Date d_DEDU_GZ_CLEAR_ZERO;

    /** Getter and Setter **/
    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_DV_FJC() {
        return c_DV_FJC;
    }

    public void setC_DV_FJC(String c_DV_FJC) {
        this.c_DV_FJC = c_DV_FJC;
    }

    public String getC_DV_BASE_BAL() {
        return c_DV_BASE_BAL;
    }

    public void setC_DV_BASE_BAL(String c_DV_BASE_BAL) {
        this.c_DV_BASE_BAL = c_DV_BASE_BAL;
    }

    public String getC_DV_DEDU_GZ() {
        return c_DV_DEDU_GZ;
    }

    public void setC_DV_DEDU_GZ(String c_DV_DEDU_GZ) {
        this.c_DV_DEDU_GZ = c_DV_DEDU_GZ;
    }

    public String getC_DV_FSY_INCOME() {
        return c_DV_FSY_INCOME;
    }

    public void setC_DV_FSY_INCOME(String c_DV_FSY_INCOME) {
        this.c_DV_FSY_INCOME = c_DV_FSY_INCOME;
    }

    public Date getD_FJC_CLEAR_ZERO() {
        return d_FJC_CLEAR_ZERO;
    }

    public void setD_FJC_CLEAR_ZERO(Date d_FJC_CLEAR_ZERO) {
        this.d_FJC_CLEAR_ZERO = d_FJC_CLEAR_ZERO;
    }

    public Date getD_DEDU_GZ_CLEAR_ZERO() {
        return d_DEDU_GZ_CLEAR_ZERO;
    }

    public void setD_DEDU_GZ_CLEAR_ZERO(Date d_DEDU_GZ_CLEAR_ZERO) {
        this.d_DEDU_GZ_CLEAR_ZERO = d_DEDU_GZ_CLEAR_ZERO;
    }

}

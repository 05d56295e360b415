/*
 * Model of one equity ratio setting row. It carries portfolio, market, equity type, investment
 * class and ratio codes plus a validity period, and inherits audit data from AuditableParamPojo.
 * The field names follow the columns that EquityRatioSetService reads from
 * T_P_AO_EQUITY_RATIO_SET.
 */
package com.brabelor.para.ao.equityRatioSet.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

/**
 * <p>Description: 权益比例设置明细的模型 </p>
 * @preserve all
 */
public class EquityRatioSet extends AuditableParamPojo {

    /**
     * The fixed serialVersionUID keeps serialized instances compatible as long as the field layout
     * is unchanged.
     */
    private static final long serialVersionUID = 5406285635378104170L;

    /**
     * The string fields start as empty strings, so their getters return "" rather than null until
     * a setter is called.
     */
    private String c_PORT_CODE = "";

    private String c_MKT_CODE = "";

    private String c_EQUITY_TYPE = "";

    private String c_DV_INVEST_CLS = "";

    /**
     * The ratio is stored as a code string, not a number; the service inserts the value
     * QYBL_QYBL_QH here.
     */
    private String c_EQUITY_RATIO = "";

    /**
     * The begin and end dates have no default and stay null until set.
     */
    private Date d_BEGIN;

    private Date d_END;

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_MKT_CODE() {
        return c_MKT_CODE;
    }

    public void setC_MKT_CODE(String c_MKT_CODE) {
        this.c_MKT_CODE = c_MKT_CODE;
    }

    public String getC_EQUITY_TYPE() {
        return c_EQUITY_TYPE;
    }

    public void setC_EQUITY_TYPE(String c_EQUITY_TYPE) {
        this.c_EQUITY_TYPE = c_EQUITY_TYPE;
    }

    public String getC_DV_INVEST_CLS() {
        return c_DV_INVEST_CLS;
    }

    public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
        this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
    }

    public String getC_EQUITY_RATIO() {
        return c_EQUITY_RATIO;
    }

    public void setC_EQUITY_RATIO(String c_EQUITY_RATIO) {
        this.c_EQUITY_RATIO = c_EQUITY_RATIO;
    }

    public Date getD_BEGIN() {
        return d_BEGIN;
    }

    public void setD_BEGIN(Date d_BEGIN) {
        this.d_BEGIN = d_BEGIN;
    }

    public Date getD_END() {
        return d_END;
    }

    public void setD_END(Date d_END) {
        this.d_END = d_END;
    }
}

/*
 * Data holder for one record of seven String fields, extending AuditableParamPojo. Every field
 * starts as an empty string, so a getter returns "" rather than null unless a setter was given
 * null. The getters and setters only read and assign, with no checks or conversion, so anything
 * numeric or date-like is stored and returned as plain text.
 */
package com.brabelor.para.ao.secVal.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 证券估值
 *
 */
public class SecVal extends AuditableParamPojo {
    private static final long serialVersionUID = 1L;

    private String c_PORT_CODE= "";

    private String c_SEC_CODE= "";

    private String c_TYPE= "";

    /**
     * Held as a String like every other field here, so any parsing to a number happens outside
     * this class.
     */
    private String n_STOCK_MKT= "";

    private String n_STOCK_RATE= "";

    /**
     * Also a String, so no date format is enforced here.
     */
    private String d_DATE= "";

    private String c_DESC= "";

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_SEC_CODE() {
        return c_SEC_CODE;
    }

    public void setC_SEC_CODE(String c_SEC_CODE) {
        this.c_SEC_CODE = c_SEC_CODE;
    }

    public String getC_TYPE() {
        return c_TYPE;
    }

    public void setC_TYPE(String c_TYPE) {
        this.c_TYPE = c_TYPE;
    }

    public String getN_STOCK_MKT() {
        return n_STOCK_MKT;
    }

    public void setN_STOCK_MKT(String n_STOCK_MKT) {
        this.n_STOCK_MKT = n_STOCK_MKT;
    }

    public String getN_STOCK_RATE() {
        return n_STOCK_RATE;
    }

    public void setN_STOCK_RATE(String n_STOCK_RATE) {
        this.n_STOCK_RATE = n_STOCK_RATE;
    }

    public String getD_DATE() {
        return d_DATE;
    }

    public void setD_DATE(String d_DATE) {
        this.d_DATE = d_DATE;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }
}

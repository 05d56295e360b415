/*
 * Holds one cash parameter row: a port code, a cash date, a cash project, a cash way, a free-text
 * setting and an amount, read and written through plain getters and setters on top of BasePojo.
 * The string fields start as empty strings and the amount as zero, so only the date is null until
 * it is set.
 */
package com.brabelor.data.ac.cashbrowpara.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;
import java.util.Date;

public class CashBrowPhPara  extends BasePojo {

    private static final long serialVersionUID = 1L;

    /**注释内容*/
    private String c_CUSTOM_SETTING="";
    /**组合代码*/
    private String c_PORT_CODE="";
    /**日期*/
    private Date d_CASH_DATE;
    /**现金项目*/
    private String c_CASH_PROJECT="";
    /**现金途径*/
    private String c_CASH_WAY="";
    /**金额*/
    private BigDecimal n_MONEY=BigDecimal.ZERO;

    public String getC_CUSTOM_SETTING() {
        return c_CUSTOM_SETTING;
    }

    public void setC_CUSTOM_SETTING(String c_CUSTOM_SETTING) {
        this.c_CUSTOM_SETTING = c_CUSTOM_SETTING;
    }

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public Date getD_CASH_DATE() {
        return d_CASH_DATE;
    }

    public void setD_CASH_DATE(Date d_CASH_DATE) {
        this.d_CASH_DATE = d_CASH_DATE;
    }

    public String getC_CASH_PROJECT() {
        return c_CASH_PROJECT;
    }

    public void setC_CASH_PROJECT(String c_CASH_PROJECT) {
        this.c_CASH_PROJECT = c_CASH_PROJECT;
    }

    public String getC_CASH_WAY() {
        return c_CASH_WAY;
    }

    public void setC_CASH_WAY(String c_CASH_WAY) {
        this.c_CASH_WAY = c_CASH_WAY;
    }

    /**
     * A new instance returns zero here; a setter call with null replaces that default.
     */
    public BigDecimal getN_MONEY() {
        return n_MONEY;
    }

    public void setN_MONEY(BigDecimal n_MONEY) {
        this.n_MONEY = n_MONEY;
    }
}

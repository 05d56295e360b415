/*
 * Holds one T_D_AC_TC_HH record as a bean, with audit fields inherited from AuditableParamPojo.
 * Each field name matches a TcHhColumnName constant, which lets the SQL builder turn a property
 * name into a column. Most fields come in pairs, one with and one without an _I suffix. The
 * getters and setters pass values through unchecked.
 */
package com.brabelor.data.ac.hhdata.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

public class TcHh extends AuditableParamPojo {
    /**
     * String fields start empty, not null, so a fresh record can be read without null checks until
     * a setter stores null.
     */
    private String c_PORT_CODE = "";
    private String c_TD_TYPE = "";
    /**
     * Date fields have no default and stay null until set.
     */
    private Date d_SELL;
    private Date d_SETT;
    private Date d_CONFIRM;
    private String c_DC_CODE = "";
    private String c_CA_CODE = "";
    /**
     * Amounts start at BigDecimal.ZERO; the setters accept null and replace this default.
     */
    private BigDecimal n_SETT_MONEY = BigDecimal.ZERO;
    private Date d_CONFIRM_I;
    private Date d_SETT_I;
    private String c_DC_CODE_I = "";
    private String c_CA_CODE_I = "";
    private BigDecimal n_SETT_MONEY_I = BigDecimal.ZERO;
    private String c_DESC = "";

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_TD_TYPE() {
        return c_TD_TYPE;
    }

    public void setC_TD_TYPE(String c_TD_TYPE) {
        this.c_TD_TYPE = c_TD_TYPE;
    }

    public Date getD_SETT() {
        return d_SETT;
    }

    /**
     * Stores the caller's Date object itself, so a later change to that Date also changes this
     * record; the other date setters do the same.
     */
    public void setD_SETT(Date d_SETT) {
        this.d_SETT = d_SETT;
    }

    public String getC_DC_CODE() {
        return c_DC_CODE;
    }

    public void setC_DC_CODE(String c_DC_CODE) {
        this.c_DC_CODE = c_DC_CODE;
    }

    public String getC_CA_CODE() {
        return c_CA_CODE;
    }

    public void setC_CA_CODE(String c_CA_CODE) {
        this.c_CA_CODE = c_CA_CODE;
    }

    public BigDecimal getN_SETT_MONEY() {
        return n_SETT_MONEY;
    }

    /**
     * The amount is stored with no check on its scale or sign.
     */
    public void setN_SETT_MONEY(BigDecimal n_SETT_MONEY) {
        this.n_SETT_MONEY = n_SETT_MONEY;
    }

    public Date getD_SETT_I() {
        return d_SETT_I;
    }

    public void setD_SETT_I(Date d_SETT_I) {
        this.d_SETT_I = d_SETT_I;
    }

    public String getC_DC_CODE_I() {
        return c_DC_CODE_I;
    }

    public void setC_DC_CODE_I(String c_DC_CODE_I) {
        this.c_DC_CODE_I = c_DC_CODE_I;
    }

    public String getC_CA_CODE_I() {
        return c_CA_CODE_I;
    }

    public void setC_CA_CODE_I(String c_CA_CODE_I) {
        this.c_CA_CODE_I = c_CA_CODE_I;
    }

    public BigDecimal getN_SETT_MONEY_I() {
        return n_SETT_MONEY_I;
    }

    public void setN_SETT_MONEY_I(BigDecimal n_SETT_MONEY_I) {
        this.n_SETT_MONEY_I = n_SETT_MONEY_I;
    }

    public Date getD_SELL() {
        return d_SELL;
    }

    public void setD_SELL(Date d_SELL) {
        this.d_SELL = d_SELL;
    }

    public Date getD_CONFIRM() {
        return d_CONFIRM;
    }

    public void setD_CONFIRM(Date d_CONFIRM) {
        this.d_CONFIRM = d_CONFIRM;
    }

    public Date getD_CONFIRM_I() {
        return d_CONFIRM_I;
    }

    public void setD_CONFIRM_I(Date d_CONFIRM_I) {
        this.d_CONFIRM_I = d_CONFIRM_I;
    }
}

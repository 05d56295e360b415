/*
 * Holds one investment reclassification row as mutable fields with plain getters and setters, with
 * audit data inherited from AuditableParamPojo. Text codes start as empty strings and amounts
 * start at BigDecimal.ZERO, so a freshly built object reports empty or zero values rather than
 * null.
 */
package com.brabelor.data.ac.investReclass.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

public class InvestReclass extends AuditableParamPojo {
    /**
     * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Each code field defaults to an empty string, but its setter stores whatever it is given, so
     * passing null replaces the default and the getter then returns null.
     */
    private String c_PORT_CODE="";
    private String c_KM_CODE ="";
    private String c_KM_NAME ="";
    private String c_SEC_CODE ="";
    private String c_SEC_VAR_CODE="";
    private String c_DC_CODE="";
    private String c_MKT_CODE="";
    private String c_DTA_CODE="";
    private String c_DV_ISSUE_MODE="";
    private String c_DV_INVEST_CLS="";
    /**
     * Amounts start at BigDecimal.ZERO, so callers can add to or compare a new object without a
     * null check until a setter stores null.
     */
    private BigDecimal n_AMOUNT_BALANCE=BigDecimal.ZERO;
    private BigDecimal n_AMOUNT_REMAIN=BigDecimal.ZERO;
    /**
     * Unlike the other amounts this is a primitive double, so it can never be null, but it carries
     * binary floating-point rounding, for example 0.1 + 0.2 giving 0.30000000000000004.
     */
    private double n_PORT_MONEY=0.00;
    private String c_DV_RECLASS_TYPE="";
    private BigDecimal n_RECLASS_AMOUNT=BigDecimal.ZERO;
    /**
     * Declared after the other fields, yet its accessors come first in the class; the order of
     * members has no effect on behaviour.
     */
    private String c_DV_TYPE_SUB = "";

    public String getC_DV_TYPE_SUB() {
        return c_DV_TYPE_SUB;
    }

    public void setC_DV_TYPE_SUB(String c_DV_TYPE_SUB) {
        this.c_DV_TYPE_SUB = c_DV_TYPE_SUB;
    }

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_KM_CODE() {
        return c_KM_CODE;
    }

    public void setC_KM_CODE(String c_KM_CODE) {
        this.c_KM_CODE = c_KM_CODE;
    }

    public String getC_KM_NAME() {
        return c_KM_NAME;
    }

    public void setC_KM_NAME(String c_KM_NAME) {
        this.c_KM_NAME = c_KM_NAME;
    }

    public String getC_SEC_CODE() {
        return c_SEC_CODE;
    }

    public void setC_SEC_CODE(String c_SEC_CODE) {
        this.c_SEC_CODE = c_SEC_CODE;
    }

    public String getC_SEC_VAR_CODE() {
        return c_SEC_VAR_CODE;
    }

    public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
        this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
    }

    public String getC_DC_CODE() {
        return c_DC_CODE;
    }

    public void setC_DC_CODE(String c_DC_CODE) {
        this.c_DC_CODE = c_DC_CODE;
    }

    public String getC_MKT_CODE() {
        return c_MKT_CODE;
    }

    public void setC_MKT_CODE(String c_MKT_CODE) {
        this.c_MKT_CODE = c_MKT_CODE;
    }

    public String getC_DTA_CODE() {
        return c_DTA_CODE;
    }

    public void setC_DTA_CODE(String c_DTA_CODE) {
        this.c_DTA_CODE = c_DTA_CODE;
    }

    public String getC_DV_ISSUE_MODE() {
        return c_DV_ISSUE_MODE;
    }

    public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
        this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
    }

    public String getC_DV_INVEST_CLS() {
        return c_DV_INVEST_CLS;
    }

    public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
        this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
    }

    public BigDecimal getN_AMOUNT_BALANCE() {
        return n_AMOUNT_BALANCE;
    }

    /**
     * The reference is stored as given, with no scale or rounding applied, so a value such as 1.50
     * keeps scale 2 and is not equal by equals() to 1.5.
     */
    public void setN_AMOUNT_BALANCE(BigDecimal n_AMOUNT_BALANCE) {
        this.n_AMOUNT_BALANCE = n_AMOUNT_BALANCE;
    }

    public BigDecimal getN_AMOUNT_REMAIN() {
        return n_AMOUNT_REMAIN;
    }

    public void setN_AMOUNT_REMAIN(BigDecimal n_AMOUNT_REMAIN) {
        this.n_AMOUNT_REMAIN = n_AMOUNT_REMAIN;
    }

    public double getN_PORT_MONEY() {
        return n_PORT_MONEY;
    }

    public void setN_PORT_MONEY(double n_PORT_MONEY) {
        this.n_PORT_MONEY = n_PORT_MONEY;
    }

    public String getC_DV_RECLASS_TYPE() {
        return c_DV_RECLASS_TYPE;
    }

    public void setC_DV_RECLASS_TYPE(String c_DV_RECLASS_TYPE) {
        this.c_DV_RECLASS_TYPE = c_DV_RECLASS_TYPE;
    }

    public BigDecimal getN_RECLASS_AMOUNT() {
        return n_RECLASS_AMOUNT;
    }

    public void setN_RECLASS_AMOUNT(BigDecimal n_RECLASS_AMOUNT) {
        this.n_RECLASS_AMOUNT = n_RECLASS_AMOUNT;
    }


}

/*
 * Holds one cash flow row: a portfolio code, a date string, the c_XMMC, c_XMDM and c_BJ strings,
 * four BigDecimal amounts and an order value, each reached through a plain getter and setter.
 * Fields are only read and written; the class does no checking or arithmetic. clone copies the row
 * through the parent class's clone.
 */
package com.brabelor.data.ac.cashbrowha.pojo;

import com.brabelor.framework.api.common.co.ParamPojo;
import com.brabelor.framework.api.logger.LogManager;
import com.brabelor.framework.api.logger.Logger;

import java.math.BigDecimal;

/**
 * 现金流水
 */
public class CashBrowHa extends ParamPojo implements Cloneable {
    @Override
    public CashBrowHa clone() {
        // The copy is returned as null when the parent clone throws CloneNotSupportedException,
        // because that exception is only logged here and not rethrown, so callers must handle a
        // null result.
        CashBrowHa CashBrow = null;
        try {
            CashBrow = (CashBrowHa) super.clone();
        } catch (CloneNotSupportedException e) {
            logger.log("克隆报错！", e);
        }
        return CashBrow;
    }

    /**
     * This logger is an instance field set when the object is built, so clone can use it even
     * though it is declared further down.
     */
    private Logger logger = LogManager.getLogger(CashBrowHa.class);
    private static final long serialVersionUID = 1L;


    //组合代码
    private String c_PORT_CODE = "";

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    //日期
    private String d_DATE;

    public String getD_DATE() {
        return d_DATE;
    }

    public void setD_DATE(String d_DATE) {
        this.d_DATE = d_DATE;
    }

    private String c_XMMC;

    public String getC_XMMC() {
        return c_XMMC;
    }

    public void setC_XMMC(String c_XMMC) {
        this.c_XMMC = c_XMMC;
    }

    private String c_XMDM;

    public String getC_XMDM() {
        return c_XMDM;
    }

    public void setC_XMDM(String c_XMDM) {
        this.c_XMDM = c_XMDM;
    }

    /**
     * The amount fields start at BigDecimal.ZERO, so an amount that was never set reads as zero
     * rather than null, although a setter can still store null.
     */
    private BigDecimal n_BSXCN = BigDecimal.ZERO;

    public BigDecimal getN_BSXCN() {
        return n_BSXCN;
    }

    public void setN_BSXCN(BigDecimal n_BSXCN) {
        this.n_BSXCN = n_BSXCN;
    }

    private BigDecimal n_BSXCW = BigDecimal.ZERO;

    public BigDecimal getN_BSXCW() {
        return n_BSXCW;
    }

    public void setN_BSXCW(BigDecimal n_BSXCW) {
        this.n_BSXCW = n_BSXCW;
    }


    private BigDecimal n_JJXCN = BigDecimal.ZERO;

    public BigDecimal getN_JJXCN() {
        return n_JJXCN;
    }

    public void setN_JJXCN(BigDecimal n_JJXCN) {
        this.n_JJXCN = n_JJXCN;
    }

    private BigDecimal n_JJXCW = BigDecimal.ZERO;

    public BigDecimal getN_JJXCW() {
        return n_JJXCW;
    }

    public void setN_JJXCW(BigDecimal n_JJXCW) {
        this.n_JJXCW = n_JJXCW;
    }


    private String c_BJ;

    public String getC_BJ() {
        return c_BJ;
    }

    public void setC_BJ(String c_BJ) {
        this.c_BJ = c_BJ;
    }

    /**
     * n_ORDER is held as a BigDecimal and also defaults to zero.
     */
    private BigDecimal n_ORDER = BigDecimal.ZERO;

    public BigDecimal getN_ORDER() {
        return n_ORDER;
    }

    public void setN_ORDER(BigDecimal n_ORDER) {
        this.n_ORDER = n_ORDER;
    }

}

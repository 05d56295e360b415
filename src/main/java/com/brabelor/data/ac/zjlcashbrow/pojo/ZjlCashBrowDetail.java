/*
 * Carries one detail row of a cash-flow entry: a queried amount, a query time, a code and that
 * code's display name, each kept as a plain string with a getter and setter.
 */
package com.brabelor.data.ac.zjlcashbrow.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * @describe 资金流水详情实体类
 */
public class ZjlCashBrowDetail extends BasePojo {
    private static final long serialVersionUID = 1L;
    /**
     * Stored as a String rather than a number and left null until set, so callers must parse it
     * before doing any arithmetic.
     */
    private String n_QUERY_MONEY;
    private String d_QUERY_TIME;
    private String c_CA_CODE;
    private String c_CA_CODE_NAME;

    public String getN_QUERY_MONEY() {
        return this.n_QUERY_MONEY;
    }

    public void setN_QUERY_MONEY(String nQUERYMONEY) {
        this.n_QUERY_MONEY = nQUERYMONEY;
    }

    public String getD_QUERY_TIME() {
        return this.d_QUERY_TIME;
    }

    public void setD_QUERY_TIME(String dQUERYTIME) {
        this.d_QUERY_TIME = dQUERYTIME;
    }

    public String getC_CA_CODE() {
        return this.c_CA_CODE;
    }

    public void setC_CA_CODE(String cCACODE) {
        this.c_CA_CODE = cCACODE;
    }

    public String getC_CA_CODE_NAME() {
        return this.c_CA_CODE_NAME;
    }

    public void setC_CA_CODE_NAME(String cCACODENAME) {
        this.c_CA_CODE_NAME = cCACODENAME;
    }

}//~end

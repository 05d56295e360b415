/*
 * Serializable record of two text columns and two decimal columns, built on BasePojo. The text
 * fields start as a single space and the decimals as zero, so a fresh instance reads back non-null
 * values, and each getter returns its field unchanged.
 */
package com.brabelor.data.ac.hjzjdetail.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * 会计资金明细表
 *
 */
public class HjzjDetail extends BasePojo {
    private static final long serialVersionUID  = -937852664424629356L;

    private String c_IDEN_RELA = " "; // C_IDEN_RELA

    private String c_SEC_CODE = " "; // C_SEC_CODE

    private BigDecimal n_TD_COUNT = BigDecimal.ZERO; // N_TD_COUNT

    private BigDecimal n_TD_MONEY = BigDecimal.ZERO; // N_TD_MONEY

    public String getC_IDEN_RELA() {
        return c_IDEN_RELA;
    }

    /**
     * Setters store whatever they are given, null included, so the non-null defaults last only
     * until a setter replaces them.
     */
    public void setC_IDEN_RELA(String c_IDEN_RELA) {
        this.c_IDEN_RELA = c_IDEN_RELA;
    }
    public String getC_SEC_CODE() {
        return c_SEC_CODE;
    }

    public void setC_SEC_CODE(String c_SEC_CODE) {
        this.c_SEC_CODE = c_SEC_CODE;
    }
    public BigDecimal getN_TD_COUNT() {
        return n_TD_COUNT;
    }

    public void setN_TD_COUNT(BigDecimal n_TD_COUNT) {
        this.n_TD_COUNT = n_TD_COUNT;
    }
    public BigDecimal getN_TD_MONEY() {
        return n_TD_MONEY;
    }

    public void setN_TD_MONEY(BigDecimal n_TD_MONEY) {
        this.n_TD_MONEY = n_TD_MONEY;
    }
}

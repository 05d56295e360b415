/*
 * Carries one formula parameter record: an identity-relation string, four BigDecimal ratio and
 * rate values and an FX string, on top of the audit fields inherited from AuditableParamPojo.
 * Every field starts as an empty string or a zero BigDecimal, so a new instance returns no nulls
 * until a setter is handed one. The accessors are plain get and set pairs with no checks, rounding
 * or scale handling, so precision and range are whatever the caller or the row mapping supplies.
 */
package com.brabelor.data.ac.syhhformula.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

public class SyhhFormula extends AuditableParamPojo {
    /**
     * Fixed serialization id; changing it makes Java deserialization reject instances written with
     * the old value.
     */
    private static final long serialVersionUID = 7137054461130594539L;
    /**
     * 标识关系
     */
    private String c_IDEN_RELA = "";
    /**
     * 协议比例
     */
    private BigDecimal n_AGREED_RATIO = new BigDecimal(0);
    /**
     * 基线比例
     */
    private BigDecimal n_BASELINE_RATIO = new BigDecimal(0);
    /**
     * 基线波动率
     */
    private BigDecimal n_LIMIT_RATIO = new BigDecimal(0);
    /**
     * 辅助估值汇率
     */
    private BigDecimal n_AUXILIARY_RATE = new BigDecimal(0);
    private String c_FX = "";

    public String getC_IDEN_RELA() {
        return c_IDEN_RELA;
    }

    public void setC_IDEN_RELA(String c_IDEN_RELA) {
        this.c_IDEN_RELA = c_IDEN_RELA;
    }

    public BigDecimal getN_AGREED_RATIO() {
        return n_AGREED_RATIO;
    }

    public void setN_AGREED_RATIO(BigDecimal n_AGREED_RATIO) {
        this.n_AGREED_RATIO = n_AGREED_RATIO;
    }

    public BigDecimal getN_BASELINE_RATIO() {
        return n_BASELINE_RATIO;
    }

    public void setN_BASELINE_RATIO(BigDecimal n_BASELINE_RATIO) {
        this.n_BASELINE_RATIO = n_BASELINE_RATIO;
    }

    public BigDecimal getN_LIMIT_RATIO() {
        return n_LIMIT_RATIO;
    }

    public void setN_LIMIT_RATIO(BigDecimal n_LIMIT_RATIO) {
        this.n_LIMIT_RATIO = n_LIMIT_RATIO;
    }

    public BigDecimal getN_AUXILIARY_RATE() {
        return n_AUXILIARY_RATE;
    }

    public void setN_AUXILIARY_RATE(BigDecimal n_AUXILIARY_RATE) {
        this.n_AUXILIARY_RATE = n_AUXILIARY_RATE;
    }

    public String getC_FX() {
        return c_FX;
    }

    public void setC_FX(String c_FX) {
        this.c_FX = c_FX;
    }
    
}

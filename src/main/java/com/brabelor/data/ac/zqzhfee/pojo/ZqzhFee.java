/*
 * Holds one ETF exchange fee row as a plain bean on top of BasePojo: a relation id, a fee code, a
 * fee amount, a DC code and a second amount. Each field is read and written through its own getter
 * and setter, and none of them checks its value.
 */
package com.brabelor.data.ac.zqzhfee.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * ETF换购费率维护Pojo
 */
public class ZqzhFee extends BasePojo 
{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1l;

    /** 关联标识 */
    private String c_IDEN_RELA = "";

    /** c_FEE_CODE */
    private String c_FEE_CODE = null;

    /** n_FEE_MONEY */
    private java.math.BigDecimal n_FEE_MONEY = BigDecimal.ZERO;
    
    /** c_DC_CODE */
    private String c_DC_CODE = null;

    /** n_FEE_MONEY_D */
    private java.math.BigDecimal n_FEE_MONEY_D = BigDecimal.ZERO;

    public String getC_IDEN_RELA() {
        return c_IDEN_RELA;
    }

    public void setC_IDEN_RELA(String cIDENRELA) {
        c_IDEN_RELA = cIDENRELA;
    }
    
    public String getC_FEE_CODE() {
        return c_FEE_CODE;
    }

    public void setC_FEE_CODE(String cFEECODE) {
        c_FEE_CODE = cFEECODE;
    }

    public java.math.BigDecimal getN_FEE_MONEY() {
        return n_FEE_MONEY;
    }

    /**
     * Stores the argument as given, so passing null replaces the BigDecimal.ZERO default and
     * getN_FEE_MONEY then returns null.
     */
    public void setN_FEE_MONEY(java.math.BigDecimal nFEEMONEY) {
        n_FEE_MONEY = nFEEMONEY;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public java.math.BigDecimal getN_FEE_MONEY_D() {
		return n_FEE_MONEY_D;
	}

	/**
	 * As with setN_FEE_MONEY, null is accepted and replaces the zero default.
	 */
	public void setN_FEE_MONEY_D(java.math.BigDecimal n_FEE_MONEY_D) {
		this.n_FEE_MONEY_D = n_FEE_MONEY_D;
	}
    
}

/*
 * Holds one row of the refund summary: date, settlement code, shareholder account, portfolio code
 * and two totals. Both totals are zero or positive. EtfTbkDao fills it through the setters,
 * creating one object per result row.
 */
package com.brabelor.data.ac.etftbk.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;
import java.util.Date;

public class EtfTbk extends BasePojo {
    private static final long serialVersionUID = 1L;

    /**
     * Filled from ResultSet.getDate, so it holds a java.sql.Date typed as java.util.Date.
     */
    private Date d_REF;
    private String c_SETT_CODE;
    private String c_SH_ACC_CODE;
    /**
     * Sum of the positive N_RTN_SUM_PORT values in the group, or 0 when there are none.
     */
    private BigDecimal n_RTN_SUM_PORT_TUI;
    /**
     * Sum of the magnitudes of the negative N_RTN_SUM_PORT values, stored as a positive number;
     * for example -3 and -4 give 7.
     */
    private BigDecimal n_RTN_SUM_PORT_BU;
    private String c_PORT_CODE;

    public BigDecimal getN_RTN_SUM_PORT_TUI() {
        return n_RTN_SUM_PORT_TUI;
    }

    public void setN_RTN_SUM_PORT_TUI(BigDecimal n_RTN_SUM_PORT_TUI) {
        this.n_RTN_SUM_PORT_TUI = n_RTN_SUM_PORT_TUI;
    }

    public BigDecimal getN_RTN_SUM_PORT_BU() {
        return n_RTN_SUM_PORT_BU;
    }

    public void setN_RTN_SUM_PORT_BU(BigDecimal n_RTN_SUM_PORT_BU) {
        this.n_RTN_SUM_PORT_BU = n_RTN_SUM_PORT_BU;
    }

    public Date getD_REF() {
        return d_REF;
    }

    public void setD_REF(Date d_REF) {
        this.d_REF = d_REF;
    }

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_SETT_CODE() {
        return c_SETT_CODE;
    }

    public void setC_SETT_CODE(String c_SETT_CODE) {
        this.c_SETT_CODE = c_SETT_CODE;
    }

    public String getC_SH_ACC_CODE() {
        return c_SH_ACC_CODE;
    }

    public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
        this.c_SH_ACC_CODE = c_SH_ACC_CODE;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}

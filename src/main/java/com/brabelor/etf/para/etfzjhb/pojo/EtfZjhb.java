/*
 * Holds one record with a portfolio code, c_DT_CODE, cash type, two c_CA_CODE values, a base date
 * held as a string, an integer delay and a description, with audit and effective-period handling
 * from its parent and interface. Fields start as empty strings or zero, so getters return "" or 0
 * until set.
 */
package com.brabelor.etf.para.etfzjhb.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.IEffectivable;

public class EtfZjhb extends AuditableParamPojo implements IEffectivable{
    private static final long serialVersionUID = 1L;
    private String c_PORT_CODE = "";
    private String c_DT_CODE = "";
    private String c_DV_CASH_TYPE = "";
    private String c_CA_CODE_I = "";
    private String c_CA_CODE_O = "";
    /**
     * The base date is kept as free text; nothing in this class checks its format.
     */
    private String c_BASE_DATE = "";
    private int	   n_DELAY = 0;
    private String c_DESC = "";


    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_DT_CODE() {
        return c_DT_CODE;
    }

    public void setC_DT_CODE(String c_DT_CODE) {
        this.c_DT_CODE = c_DT_CODE;
    }

    public String getC_DV_CASH_TYPE() {
        return c_DV_CASH_TYPE;
    }

    public void setC_DV_CASH_TYPE(String c_DV_CASH_TYPE) {
        this.c_DV_CASH_TYPE = c_DV_CASH_TYPE;
    }

    public String getC_CA_CODE_I() {
        return c_CA_CODE_I;
    }

    public void setC_CA_CODE_I(String c_CA_CODE_I) {
        this.c_CA_CODE_I = c_CA_CODE_I;
    }

    public String getC_CA_CODE_O() {
        return c_CA_CODE_O;
    }

    public void setC_CA_CODE_O(String c_CA_CODE_O) {
        this.c_CA_CODE_O = c_CA_CODE_O;
    }

    public String getC_BASE_DATE() {
        return c_BASE_DATE;
    }

    public void setC_BASE_DATE(String c_BASE_DATE) {
        this.c_BASE_DATE = c_BASE_DATE;
    }

    public int getN_DELAY() {
        return n_DELAY;
    }

    public void setN_DELAY(int n_DELAY) {
        this.n_DELAY = n_DELAY;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }

    /**
     * Seven of the eight fields form the business key, leaving out only c_DESC; because n_DELAY is
     * included, two records that differ only in delay, say 0 and 1, count as different keys.
     */
    @Override
    public String bizPrimeKeyNames() {
        return "c_PORT_CODE,c_DT_CODE,c_DV_CASH_TYPE,c_CA_CODE_I,c_CA_CODE_O,c_BASE_DATE,n_DELAY";
    }
}

/*
 * Holds one trade-instruction record on top of AuditableParamPojo, with each field exposed through
 * a plain getter and setter that store values unchanged. Among this class's own fields, the
 * strings start empty, the amount starts at BigDecimal.ZERO and the trade date starts as null. The
 * trade date is therefore the only one that reads back null before any setter runs. Field names
 * follow table columns such as C_PORT_CODE and C_APP_NO.
 */
package com.brabelor.data.ac.Syqz.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

public class Syqz extends AuditableParamPojo {
    /**
     * Fixed so serialized instances stay compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = -5002212602897927552L;

    private String c_TD_TYPE = "";
    private String c_DV_TYPE_SUB = "";
    private String c_PORT_CODE = "";

    /**
     * Null until set, unlike the other fields, so callers must check it before formatting the
     * date.
     */
    private Date d_TRADE = null;
    /**
     * Defaults to zero rather than null, so arithmetic on an unset amount does not throw.
     */
    private BigDecimal n_TD_MONEY = BigDecimal.ZERO;
    private String c_CA_CODE_SETT_DUE = "";
    private String c_TD_NO = "";
    private String c_APP_NO = "";
    private String c_DESC = "";

    public String getC_TD_TYPE() {
        return c_TD_TYPE;
    }

    public void setC_TD_TYPE(String cTdType) {
        c_TD_TYPE = cTdType;
    }


    public String getC_DV_TYPE_SUB() {
        return c_DV_TYPE_SUB;
    }

    public void setC_DV_TYPE_SUB(String cDvTypeSub) {
        c_DV_TYPE_SUB = cDvTypeSub;
    }

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String cPortCode) {
        c_PORT_CODE = cPortCode;
    }

    public Date getD_TRADE() {
        return d_TRADE;
    }

    public void setD_TRADE(Date dTrade) {
        d_TRADE = dTrade;
    }

    public BigDecimal getN_TD_MONEY() {
        return n_TD_MONEY;
    }

    public void setN_TD_MONEY(BigDecimal nTdMoney) {
        n_TD_MONEY = nTdMoney;
    }

    public String getC_CA_CODE_SETT_DUE() {
        return c_CA_CODE_SETT_DUE;
    }

    public void setC_CA_CODE_SETT_DUE(String cCaCodeSettDue) {
        c_CA_CODE_SETT_DUE = cCaCodeSettDue;
    }

    public String getC_TD_NO() {
        return c_TD_NO;
    }

    public void setC_TD_NO(String cTdNo) {
        c_TD_NO = cTdNo;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String cDesc) {
        c_DESC = cDesc;
    }

    public String getC_APP_NO() {
        return c_APP_NO;
    }

    public void setC_APP_NO(String cAppNo) {
        c_APP_NO = cAppNo;
    }
}

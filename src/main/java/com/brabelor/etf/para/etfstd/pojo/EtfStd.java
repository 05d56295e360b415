/*
 * Holds one ETF parameter record keyed by portfolio, market and c_DT_CODE, carrying a market name,
 * holiday code, three integer settings, a description and five string options for subscription and
 * redemption handling. Audit and effective-period behaviour come from AuditableParamPojo and
 * IEffectivable; the class itself only adds plain fields with accessors and names its business key
 * for the framework.
 */
package com.brabelor.etf.para.etfstd.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.IEffectivable;

public class EtfStd extends AuditableParamPojo implements IEffectivable{


    /**
     * Every String field starts as an empty string and every int as zero, so an unset field reads
     * back as "" or 0, never null, unless a setter is handed null.
     */
    private String c_PORT_CODE = "";

    private String c_MKT_CODE = "";

    /**
     * The market name is not part of the business key; only c_MKT_CODE is.
     */
    private String c_MKT_NAME = "";

    private String c_DT_CODE = "";

    private String c_HDAY_CODE = "";

    private int n_SUPPLY = 0;

    private int n_BEGIN = 0;

    private int n_SUSPENSION = 0;

    private String c_DESC = "";
    
    //申购赎回模式
    private String c_DV_SUPPLY_MODE = "";
    
    //份额拆分合并
    private String c_DV_TRU = "";
    
    //篡改交易渠道
    private String c_TD_CHAN_CODE = "";
    
    //篡改份额类型
    private String c_DV_SUPPLY_TYPE = "";
    
    //停牌比例作为基础份额进行申赎 
    private String c_RATE_SUPPLY = "";

    private static final long serialVersionUID = 1L;


    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_MKT_CODE() {
        return c_MKT_CODE;
    }

    public void setC_MKT_CODE(String c_MKT_CODE) {
        this.c_MKT_CODE = c_MKT_CODE;
    }

    public String getC_DT_CODE() {
        return c_DT_CODE;
    }

    public void setC_DT_CODE(String c_DT_CODE) {
        this.c_DT_CODE = c_DT_CODE;
    }


    public String getC_HDAY_CODE() {
        return c_HDAY_CODE;
    }

    public void setC_HDAY_CODE(String c_HDAY_CODE) {
        this.c_HDAY_CODE = c_HDAY_CODE;
    }

    public int getN_SUPPLY() {
        return n_SUPPLY;
    }

    public void setN_SUPPLY(int n_SUPPLY) {
        this.n_SUPPLY = n_SUPPLY;
    }

    public int getN_BEGIN() {
        return n_BEGIN;
    }

    public void setN_BEGIN(int n_BEGIN) {
        this.n_BEGIN = n_BEGIN;
    }

    public int getN_SUSPENSION() {
        return n_SUSPENSION;
    }

    public void setN_SUSPENSION(int n_SUSPENSION) {
        this.n_SUSPENSION = n_SUSPENSION;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }

    /**
     * Exposes the serialization version constant through a static getter; it returns 1 whatever
     * the instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns the comma-separated field names that make up the business key: portfolio, market
     * code and c_DT_CODE. The names are spelled exactly as the fields, so renaming any of these
     * three fields leaves this string out of step unless it is edited too.
     */
    @Override
    public String bizPrimeKeyNames() {
        return "c_PORT_CODE,c_MKT_CODE,c_DT_CODE";

    }

    public String getC_DV_SUPPLY_MODE() {
        return c_DV_SUPPLY_MODE;
    }

    public void setC_DV_SUPPLY_MODE(String c_DV_SUPPLY_MODE) {
        this.c_DV_SUPPLY_MODE = c_DV_SUPPLY_MODE;
    }

    public String getC_DV_TRU() {
        return c_DV_TRU;
    }

    public void setC_DV_TRU(String c_DV_TRU) {
        this.c_DV_TRU = c_DV_TRU;
    }

    public String getC_TD_CHAN_CODE() {
        return c_TD_CHAN_CODE;
    }

    public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
        this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
    }

    public String getC_DV_SUPPLY_TYPE() {
        return c_DV_SUPPLY_TYPE;
    }

    public void setC_DV_SUPPLY_TYPE(String c_DV_SUPPLY_TYPE) {
        this.c_DV_SUPPLY_TYPE = c_DV_SUPPLY_TYPE;
    }

    public String getC_MKT_NAME() {
        return c_MKT_NAME;
    }

    public void setC_MKT_NAME(String c_MKT_NAME) {
        this.c_MKT_NAME = c_MKT_NAME;
    }

    public String getC_RATE_SUPPLY() {
        return c_RATE_SUPPLY;
    }

    public void setC_RATE_SUPPLY(String c_RATE_SUPPLY) {
        this.c_RATE_SUPPLY = c_RATE_SUPPLY;
    }
}

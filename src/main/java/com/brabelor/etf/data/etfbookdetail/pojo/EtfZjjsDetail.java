/*
 * A plain data holder for one supplementary-payment detail row: a portfolio code, security code,
 * exchange shareholder account, on-exchange code, the supplementary amount, business type, and
 * application and send dates. Each value is a String with a matching getter and setter. It extends
 * BasePojo and is what EtfBookDetailService.queryZjjsDetail returns a list of.
 */
package com.brabelor.etf.data.etfbookdetail.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * No field is validated or converted, so any String, including null, is stored and returned
 * unchanged.
 */
public class EtfZjjsDetail extends BasePojo {
    private static final long serialVersionUID = 1L;

    // 组合代码
    private String fundCode;

    // 证券代码
    private String secCode;

    // 交易所股东账户
    private String shaccCode;

    // 场内代码
    private String chanCode;

    // 资金补缴金额
    private String jsje;

    // 业务类型
    private String ywlx;

    // 申请日期
    private String applyDate;

    // 发送日期
    private String sendDate;

    
    public String getFundCode() {
        return fundCode;
    }

    
    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    
    public String getSecCode() {
        return secCode;
    }

    
    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    
    public String getShaccCode() {
        return shaccCode;
    }

    
    public void setShaccCode(String shaccCode) {
        this.shaccCode = shaccCode;
    }

    
    public String getChanCode() {
        return chanCode;
    }

    
    public void setChanCode(String chanCode) {
        this.chanCode = chanCode;
    }

    
    /**
     * The amount is returned as the stored String and is not parsed, so callers must do any
     * numeric handling themselves.
     */
    public String getJsje() {
        return jsje;
    }

    
    public void setJsje(String jsje) {
        this.jsje = jsje;
    }

    
    public String getYwlx() {
        return ywlx;
    }

    
    public void setYwlx(String ywlx) {
        this.ywlx = ywlx;
    }

    
    /**
     * Both dates are kept as free-form Strings; this class checks no date format.
     */
    public String getApplyDate() {
        return applyDate;
    }

    
    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    
    public String getSendDate() {
        return sendDate;
    }

    
    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }
}

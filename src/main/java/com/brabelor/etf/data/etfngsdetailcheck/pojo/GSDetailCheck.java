/*
 * Carries one row of the ETF detail check, pairing the amount in sysCalculateMoney with the amount
 * in csdcCalculateMoney for the same transaction so the two can be compared. The service's dao
 * returns lists of it from getETFGSDetailChecks. Unlike EtfngsCond, the fields have no
 * initializers, so every getter returns null until its setter is called.
 */
package com.brabelor.etf.data.etfngsdetailcheck.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * ETF明细核对Pojo
 */
public class GSDetailCheck extends BasePojo {

    private static final long serialVersionUID = -250261019234134875L;


    private String portCode;

    private String settlementMember;

    private String shareholderCode;

    private String secName;

    private String transactionId;

    private String transactionWay;

    private String businessType;

    /**
     * BigDecimal keeps money exact. Comparing two amounts with equals also compares scale, so 1.0
     * and 1.00 differ, while compareTo treats them as equal.
     */
    private BigDecimal sysCalculateMoney;

    private BigDecimal csdcCalculateMoney;

    /**
     * Stored as a String flag; the values it takes come from whatever fills the row, not from this
     * class.
     */
    private String isConsistency;

    /**
     * Both dates are plain Strings with no format enforced here. The service's generateETFData
     * parses its own dateTrade argument with YssFun.toDate, so a value meant for that path must be
     * in a form that method accepts.
     */
    private String dateTrade;

    private String dateAccept;

    public String getPortCode() {
        return portCode;
    }

    public void setPortCode(String portCode) {
        this.portCode = portCode;
    }

    public String getSettlementMember() {
        return settlementMember;
    }

    public void setSettlementMember(String settlementMember) {
        this.settlementMember = settlementMember;
    }

    public String getShareholderCode() {
        return shareholderCode;
    }

    public void setShareholderCode(String shareholderCode) {
        this.shareholderCode = shareholderCode;
    }

    public String getSecName() {
        return secName;
    }

    public void setSecName(String secName) {
        this.secName = secName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionWay() {
        return transactionWay;
    }

    public void setTransactionWay(String transactionWay) {
        this.transactionWay = transactionWay;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public BigDecimal getSysCalculateMoney() {
        return sysCalculateMoney;
    }

    public void setSysCalculateMoney(BigDecimal sysCalculateMoney) {
        this.sysCalculateMoney = sysCalculateMoney;
    }

    public BigDecimal getCsdcCalculateMoney() {
        return csdcCalculateMoney;
    }

    public void setCsdcCalculateMoney(BigDecimal csdcCalculateMoney) {
        this.csdcCalculateMoney = csdcCalculateMoney;
    }

    public String getIsConsistency() {
        return isConsistency;
    }

    public void setIsConsistency(String isConsistency) {
        this.isConsistency = isConsistency;
    }

    public String getDateTrade() {
        return dateTrade;
    }

    public void setDateTrade(String dateTrade) {
        this.dateTrade = dateTrade;
    }

    public String getDateAccept() {
        return dateAccept;
    }

    public void setDateAccept(String dateAccept) {
        this.dateAccept = dateAccept;
    }
}

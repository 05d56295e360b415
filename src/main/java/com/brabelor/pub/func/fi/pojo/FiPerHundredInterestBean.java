/*
 * Holds one security's per-hundred interest for one day. FidcProcessor multiplies
 * beforeTaxInterest and afterTaxInterest by a quantity, and it compares one day's
 * beforeTaxInterest with the previous day's value to choose the base for the daily income.
 */
package com.brabelor.pub.func.fi.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 债券每百元利息（T_D_SV_FI_INCOME 一行）
 */
public class FiPerHundredInterestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String secCode;  // 证券代码 C_SEC_CODE
    private Date accrualDate;  // 计息日期 D_INCOME
    /**
     * Defaults to 0.0, so a bean read with no value set yields zero income when multiplied.
     */
    private double beforeTaxInterest = 0.0;  // 税前每百元利息 N_INCOME_PT
    private double afterTaxInterest = 0.0;  // 税后每百元利息 N_INCOME_AT
    /**
     * The due-date values are kept beside the daily ones; FidcProcessor reads only the daily pair.
     */
    private double beforeTaxInterestDue = 0.0;  // 到期税前每百元利息 N_INCOME_PT_DUE
    private double afterTaxInterestDue = 0.0;  // 到期税后每百元利息 N_INCOME_AT_DUE

    public String getSecCode() {
        return secCode;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    public Date getAccrualDate() {
        return accrualDate;
    }

    public void setAccrualDate(Date accrualDate) {
        this.accrualDate = accrualDate;
    }

    public double getBeforeTaxInterest() {
        return beforeTaxInterest;
    }

    public void setBeforeTaxInterest(double beforeTaxInterest) {
        this.beforeTaxInterest = beforeTaxInterest;
    }

    public double getAfterTaxInterest() {
        return afterTaxInterest;
    }

    public void setAfterTaxInterest(double afterTaxInterest) {
        this.afterTaxInterest = afterTaxInterest;
    }

    public double getBeforeTaxInterestDue() {
        return beforeTaxInterestDue;
    }

    public void setBeforeTaxInterestDue(double beforeTaxInterestDue) {
        this.beforeTaxInterestDue = beforeTaxInterestDue;
    }

    public double getAfterTaxInterestDue() {
        return afterTaxInterestDue;
    }

    public void setAfterTaxInterestDue(double afterTaxInterestDue) {
        this.afterTaxInterestDue = afterTaxInterestDue;
    }
}

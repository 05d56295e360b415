/*
 * Carries one line of a ledger report as a serializable bean with no logic of its own: voucher
 * date, number and word, summary text, account and currency codes, then three debit, credit,
 * balance and direction groups for quantity, original currency and local currency, plus a unit
 * price and an exchange rate. Quantities use BigDecimal while price, rate and every money figure
 * use double, and each field is reached only through its plain getter and setter.
 */
package com.brabelor.fina.report.dispbook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 明细账的一行
 */
public class BOOK extends BasePojo {

    /**
     * A fixed serial version keeps instances written earlier readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive numbers default to zero, so a row whose row number or voucher number was never set
     * reads as 0 and cannot be told apart from a real 0.
     */
    private int n_RowNum = 0;  // 行号
    /**
     * Reference fields such as the date and the codes stay null until set; nothing here requires
     * them to be filled.
     */
    private Date d_Date;  // 日期
    private int n_Num = 0;  // 凭证号
    private String c_Flag;  // 凭证字
    private String c_DESC;  // 摘要
    private String c_KM_CODE;  // 科目代码
    private String c_DC_Code;  // 币种代码
    /**
     * The three quantity fields start at BigDecimal.ZERO, so an untouched row reports zero
     * quantities rather than null.
     */
    private BigDecimal n_A_Deb = BigDecimal.ZERO;  // 借方数量
    private BigDecimal n_A_Cre = BigDecimal.ZERO;  // 贷方数量
    private BigDecimal n_A_Bal = BigDecimal.ZERO;  // 余额数量
    /**
     * Each direction string belongs to the balance just before it and is null until a caller sets
     * it.
     */
    private String c_A_Way;  // 数量方向
    /**
     * Price, rate and the six amounts are double with 0.0 defaults; combining them with the
     * BigDecimal quantities needs an explicit conversion.
     */
    private double n_Price = 0.0;  // 单价
    private double n_M_Deb = 0.0;  // 借方原币
    private double n_M_Cre = 0.0;  // 贷方原币
    private double n_M_Bal = 0.0;  // 余额原币
    private String c_M_Way;  // 原币方向
    private double n_Rate = 0.0;  // 汇率
    private double n_PM_Deb = 0.0;  // 借方本币
    private double n_PM_Cre = 0.0;  // 贷方本币
    private double n_PM_Bal = 0.0;  // 余额本币
    private String c_PM_Way;  // 本币方向

    public int getN_RowNum() {
        return n_RowNum;
    }

    public void setN_RowNum(int n_RowNum) {
        this.n_RowNum = n_RowNum;
    }

    public Date getD_Date() {
        return d_Date;
    }

    public void setD_Date(Date d_Date) {
        this.d_Date = d_Date;
    }

    public int getN_Num() {
        return n_Num;
    }

    public void setN_Num(int n_Num) {
        this.n_Num = n_Num;
    }

    public String getC_Flag() {
        return c_Flag;
    }

    public void setC_Flag(String c_Flag) {
        this.c_Flag = c_Flag;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }

    public String getC_KM_CODE() {
        return c_KM_CODE;
    }

    public void setC_KM_CODE(String c_KM_CODE) {
        this.c_KM_CODE = c_KM_CODE;
    }

    public String getC_DC_Code() {
        return c_DC_Code;
    }

    public void setC_DC_Code(String c_DC_Code) {
        this.c_DC_Code = c_DC_Code;
    }

    public BigDecimal getN_A_Deb() {
        return n_A_Deb;
    }

    /**
     * The setter stores its argument as given, so passing null replaces the ZERO default and the
     * getter then returns null.
     */
    public void setN_A_Deb(BigDecimal n_A_Deb) {
        this.n_A_Deb = n_A_Deb;
    }

    public BigDecimal getN_A_Cre() {
        return n_A_Cre;
    }

    public void setN_A_Cre(BigDecimal n_A_Cre) {
        this.n_A_Cre = n_A_Cre;
    }

    public BigDecimal getN_A_Bal() {
        return n_A_Bal;
    }

    public void setN_A_Bal(BigDecimal n_A_Bal) {
        this.n_A_Bal = n_A_Bal;
    }

    public String getC_A_Way() {
        return c_A_Way;
    }

    public void setC_A_Way(String c_A_Way) {
        this.c_A_Way = c_A_Way;
    }

    public double getN_Price() {
        return n_Price;
    }

    public void setN_Price(double n_Price) {
        this.n_Price = n_Price;
    }

    public double getN_M_Deb() {
        return n_M_Deb;
    }

    public void setN_M_Deb(double n_M_Deb) {
        this.n_M_Deb = n_M_Deb;
    }

    public double getN_M_Cre() {
        return n_M_Cre;
    }

    public void setN_M_Cre(double n_M_Cre) {
        this.n_M_Cre = n_M_Cre;
    }

    public double getN_M_Bal() {
        return n_M_Bal;
    }

    public void setN_M_Bal(double n_M_Bal) {
        this.n_M_Bal = n_M_Bal;
    }

    public String getC_M_Way() {
        return c_M_Way;
    }

    public void setC_M_Way(String c_M_Way) {
        this.c_M_Way = c_M_Way;
    }

    public double getN_Rate() {
        return n_Rate;
    }

    public void setN_Rate(double n_Rate) {
        this.n_Rate = n_Rate;
    }

    public double getN_PM_Deb() {
        return n_PM_Deb;
    }

    public void setN_PM_Deb(double n_PM_Deb) {
        this.n_PM_Deb = n_PM_Deb;
    }

    public double getN_PM_Cre() {
        return n_PM_Cre;
    }

    public void setN_PM_Cre(double n_PM_Cre) {
        this.n_PM_Cre = n_PM_Cre;
    }

    public double getN_PM_Bal() {
        return n_PM_Bal;
    }

    public void setN_PM_Bal(double n_PM_Bal) {
        this.n_PM_Bal = n_PM_Bal;
    }

    public String getC_PM_Way() {
        return c_PM_Way;
    }

    public void setC_PM_Way(String c_PM_Way) {
        this.c_PM_Way = c_PM_Way;
    }
}

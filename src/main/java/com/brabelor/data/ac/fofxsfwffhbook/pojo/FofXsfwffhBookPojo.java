/*
 * Carries one row of the sales service fee book between layers, with its audit fields inherited
 * from AuditableParamPojo. Field names match the constant names of FofXsfwffhBookColumnName, so
 * FofXsfwffhBookBuilder.getColumnNameByProperty resolves them with valueOf. Dates and amounts get
 * non-null defaults; the codes, trade date and text fields stay null until set.
 */
package com.brabelor.data.ac.fofxsfwffhbook.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

public class FofXsfwffhBookPojo extends AuditableParamPojo {

    private static final long serialVersionUID = -362691615260300388L;

    public int getN_FLAG() {
        return n_FLAG;
    }
    public void setN_FLAG(int n_FLAG) {
        this.n_FLAG = n_FLAG;
    }

    /**
     * Query filters match this column through ARRAY_C_PORT_CODE, as a set of codes.
     */
    private String c_PORT_CODE;//产品代码

    private String c_SEC_CODE;//产品名称

    /**
     * Has no default, so it is null until set; queries filter this column by D_TRADE_START and
     * D_TRADE_END.
     */
    private Date d_TRADE;//交易日期

    /**
     * Defaults to the moment the object is created, so an unset value is never null.
     */
    private Date d_SZJZ_DATE = new Date();//市值基准日期

    /**
     * Amount fields start at zero rather than null, so arithmetic on a fresh object does not
     * throw.
     */
    private BigDecimal n_SEC_VALUE = BigDecimal.ZERO;//产品总份额

    private BigDecimal n_SALE_FEE_RATE = BigDecimal.ZERO;//产品销售服务费率

    private BigDecimal n_SALE_FEE_VALUE = BigDecimal.ZERO;//应计提服务费

    /**
     * Kept as a String, unlike the Date fields, so any format is stored as given.
     */
    private String c_BILL_BASE_DATE;//账单基准日期

    private int n_BILL_EFFECTIVE_DAYS;//账单有效天数

    private String c_DESC;//备注信息

    /**
     * The matching column is what queryById tests with N_FLAG = 1 when lx is "jt".
     */
    private int n_FLAG;//金堂是否存在

    /**
     * The matching column is what queryById tests with N_FLAG_FH = 1 for any other lx.
     */
    private int n_FLAG_FH;//是否复核

    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    public String getC_SEC_CODE() {
        return c_SEC_CODE;
    }

    public void setC_SEC_CODE(String c_SEC_CODE) {
        this.c_SEC_CODE = c_SEC_CODE;
    }

    public Date getD_TRADE() {
        return d_TRADE;
    }

    public void setD_TRADE(Date d_TRADE) {
        this.d_TRADE = d_TRADE;
    }

    public BigDecimal getN_SEC_VALUE() {
        return n_SEC_VALUE;
    }

    public void setN_SEC_VALUE(BigDecimal n_SEC_VALUE) {
        this.n_SEC_VALUE = n_SEC_VALUE;
    }

    public BigDecimal getN_SALE_FEE_RATE() {
        return n_SALE_FEE_RATE;
    }

    public void setN_SALE_FEE_RATE(BigDecimal n_SALE_FEE_RATE) {
        this.n_SALE_FEE_RATE = n_SALE_FEE_RATE;
    }

    public BigDecimal getN_SALE_FEE_VALUE() {
        return n_SALE_FEE_VALUE;
    }

    public void setN_SALE_FEE_VALUE(BigDecimal n_SALE_FEE_VALUE) {
        this.n_SALE_FEE_VALUE = n_SALE_FEE_VALUE;
    }

    public String getC_BILL_BASE_DATE() {
        return c_BILL_BASE_DATE;
    }

    public void setC_BILL_BASE_DATE(String c_BILL_BASE_DATE) {
        this.c_BILL_BASE_DATE = c_BILL_BASE_DATE;
    }

    public int getN_BILL_EFFECTIVE_DAYS() {
        return n_BILL_EFFECTIVE_DAYS;
    }

    public void setN_BILL_EFFECTIVE_DAYS(int n_BILL_EFFECTIVE_DAYS) {
        this.n_BILL_EFFECTIVE_DAYS = n_BILL_EFFECTIVE_DAYS;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }

    public Date getD_SZJZ_DATE() {
        return d_SZJZ_DATE;
    }

    public void setD_SZJZ_DATE(Date d_SZJZ_DATE) {
        this.d_SZJZ_DATE = d_SZJZ_DATE;
    }

    public int getN_FLAG_FH() {
        return n_FLAG_FH;
    }

    public void setN_FLAG_FH(int n_FLAG_FH) {
        this.n_FLAG_FH = n_FLAG_FH;
    }
}

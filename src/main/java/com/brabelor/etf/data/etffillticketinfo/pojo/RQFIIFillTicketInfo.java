/*
 * Holds one row of RQFII ETF subscription and redemption fill-ticket data as a plain bean:
 * identifying codes, dates kept as strings, and amounts and quantities as BigDecimal. Each getter
 * returns its field as stored, and each setter replaces it with no conversion, validation or
 * derivation, so any field never set reads as null. Nothing here computes one amount from another;
 * the values arrive already worked out from whatever fills the object, and lists of these rows are
 * what the fill-ticket service query returns.
 */
package com.brabelor.etf.data.etffillticketinfo.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

public class RQFIIFillTicketInfo extends BasePojo {
    /**
     * If instances are serialized, keeping this at 1 lets older serialized forms still be read;
     * change it only when an incompatible field change must make them fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**外部关联号**/
    private String C_RELA_NUM;
    /**基金代码**/
    private String C_PORT_CODE;
    /**证券代码**/
    private String C_SEC_CODE;
    /**申赎日期**/
    private String D_TRADE;
    /**申赎类型**/
    private String C_TRADE_TYPE;
    /**申购数量**/
    private BigDecimal N_REPL_AMOUNT;
    /**申购单价**/
    private BigDecimal N_PRICE;
    /**申购金额(原币)**/
    private BigDecimal N_REPL_ORIG;
    /**赎回金额(原币)**/
    private BigDecimal N_RTN_ORIG;
    /**实际起始清算日期**/
    private String D_EQU;
    /**业务划款：申购金额(原币)**/
    private BigDecimal N_SG_AMOUNT;
    /**业务划款：剩余待划款**/
    private BigDecimal N_SG_AMOUNT_REM;
    /**非货派息应补替代款/应收退补款**/
    private BigDecimal N_FHPX_YB_REPL;
    /**普柜应补替代款/应收退补款**/
    private BigDecimal N_PG_YB_REPL;
    /**预计补款到账日期**/
    private String D_MAKEUP;
    /**等待支付金额**/
    private BigDecimal N_MAKEUP_AMOUNT;
    /**单位净值(原币)**/
    private BigDecimal N_UNIT_ORIG;
    /**应支付替代款(原币)(已加上应补付的替代款及应收退款)=申购金额*单位净值(原币)+应收退补款+普柜应补替代款**/
    private BigDecimal N_MAKEUP_REPL_PORT;
    /**等待支付替代款**/
    private BigDecimal N_MAKEUP_PORT;
    /**申购金额**/
    private BigDecimal N_REPL_PORT;
    /**赎回金额**/
    private BigDecimal N_RTN_PORT;
    /**交易日期**/
    private String D_REF;
    public String getC_RELA_NUM() {
        return C_RELA_NUM;
    }
    public void setC_RELA_NUM(String c_RELA_NUM) {
        C_RELA_NUM = c_RELA_NUM;
    }
    public String getC_PORT_CODE() {
        return C_PORT_CODE;
    }
    public void setC_PORT_CODE(String c_PORT_CODE) {
        C_PORT_CODE = c_PORT_CODE;
    }
    public String getC_SEC_CODE() {
        return C_SEC_CODE;
    }
    public void setC_SEC_CODE(String c_SEC_CODE) {
        C_SEC_CODE = c_SEC_CODE;
    }
    /**
     * This date, like D_EQU, D_MAKEUP and D_REF, is a plain string whose format is never checked
     * or converted, so any code that compares or parses these dates must agree on one format.
     */
    public String getD_TRADE() {
        return D_TRADE;
    }
    public void setD_TRADE(String d_TRADE) {
        D_TRADE = d_TRADE;
    }
    public String getC_TRADE_TYPE() {
        return C_TRADE_TYPE;
    }
    public void setC_TRADE_TYPE(String c_TRADE_TYPE) {
        C_TRADE_TYPE = c_TRADE_TYPE;
    }
    /**
     * Amounts are BigDecimal so quantities and money keep their exact decimal scale; they are null
     * until set, so arithmetic on them needs a null check first.
     */
    public BigDecimal getN_REPL_AMOUNT() {
        return N_REPL_AMOUNT;
    }
    public void setN_REPL_AMOUNT(BigDecimal n_REPL_AMOUNT) {
        N_REPL_AMOUNT = n_REPL_AMOUNT;
    }
    public BigDecimal getN_PRICE() {
        return N_PRICE;
    }
    public void setN_PRICE(BigDecimal n_PRICE) {
        N_PRICE = n_PRICE;
    }
    public BigDecimal getN_REPL_ORIG() {
        return N_REPL_ORIG;
    }
    public void setN_REPL_ORIG(BigDecimal n_REPL_ORIG) {
        N_REPL_ORIG = n_REPL_ORIG;
    }
    public BigDecimal getN_RTN_ORIG() {
        return N_RTN_ORIG;
    }
    public void setN_RTN_ORIG(BigDecimal n_RTN_ORIG) {
        N_RTN_ORIG = n_RTN_ORIG;
    }
    public String getD_EQU() {
        return D_EQU;
    }
    public void setD_EQU(String d_EQU) {
        D_EQU = d_EQU;
    }
    public BigDecimal getN_SG_AMOUNT() {
        return N_SG_AMOUNT;
    }
    public void setN_SG_AMOUNT(BigDecimal n_SG_AMOUNT) {
        N_SG_AMOUNT = n_SG_AMOUNT;
    }
    /**
     * Stored independently of N_SG_AMOUNT, so setting one never adjusts the other.
     */
    public BigDecimal getN_SG_AMOUNT_REM() {
        return N_SG_AMOUNT_REM;
    }
    public void setN_SG_AMOUNT_REM(BigDecimal n_SG_AMOUNT_REM) {
        N_SG_AMOUNT_REM = n_SG_AMOUNT_REM;
    }
    public BigDecimal getN_FHPX_YB_REPL() {
        return N_FHPX_YB_REPL;
    }
    public void setN_FHPX_YB_REPL(BigDecimal n_FHPX_YB_REPL) {
        N_FHPX_YB_REPL = n_FHPX_YB_REPL;
    }
    public BigDecimal getN_PG_YB_REPL() {
        return N_PG_YB_REPL;
    }
    public void setN_PG_YB_REPL(BigDecimal n_PG_YB_REPL) {
        N_PG_YB_REPL = n_PG_YB_REPL;
    }
    public String getD_MAKEUP() {
        return D_MAKEUP;
    }
    public void setD_MAKEUP(String d_MAKEUP) {
        D_MAKEUP = d_MAKEUP;
    }
    public BigDecimal getN_MAKEUP_AMOUNT() {
        return N_MAKEUP_AMOUNT;
    }
    public void setN_MAKEUP_AMOUNT(BigDecimal n_MAKEUP_AMOUNT) {
        N_MAKEUP_AMOUNT = n_MAKEUP_AMOUNT;
    }
    public BigDecimal getN_UNIT_ORIG() {
        return N_UNIT_ORIG;
    }
    public void setN_UNIT_ORIG(BigDecimal n_UNIT_ORIG) {
        N_UNIT_ORIG = n_UNIT_ORIG;
    }
    /**
     * The setter stores whatever it receives and does not apply the formula in the field comment.
     * A caller that changes the quantity, unit value or make-up amounts must recompute and set
     * this itself, for example 100 × 1.50 + 5 + 2 = 157.
     */
    public BigDecimal getN_MAKEUP_REPL_PORT() {
        return N_MAKEUP_REPL_PORT;
    }
    public void setN_MAKEUP_REPL_PORT(BigDecimal n_MAKEUP_REPL_PORT) {
        N_MAKEUP_REPL_PORT = n_MAKEUP_REPL_PORT;
    }
    public BigDecimal getN_MAKEUP_PORT() {
        return N_MAKEUP_PORT;
    }
    public void setN_MAKEUP_PORT(BigDecimal n_MAKEUP_PORT) {
        N_MAKEUP_PORT = n_MAKEUP_PORT;
    }
    public BigDecimal getN_REPL_PORT() {
        return N_REPL_PORT;
    }
    public void setN_REPL_PORT(BigDecimal n_REPL_PORT) {
        N_REPL_PORT = n_REPL_PORT;
    }
    public BigDecimal getN_RTN_PORT() {
        return N_RTN_PORT;
    }
    public void setN_RTN_PORT(BigDecimal n_RTN_PORT) {
        N_RTN_PORT = n_RTN_PORT;
    }
    public String getD_REF() {
        return D_REF;
    }
    public void setD_REF(String d_REF) {
        D_REF = d_REF;
    }
    
}

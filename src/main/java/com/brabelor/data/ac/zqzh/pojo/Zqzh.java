/*
 * Carries one trade row of the T_D_AC_TRADE_SE table as plain bean state: each column is a private
 * field with a getter and a setter, and the object also holds a list of ZqzhFee records. Text and
 * date columns start as empty strings and numeric columns as BigDecimal.ZERO, so a fresh instance
 * returns no null from those getters; only the fee list starts null. Setters store exactly the
 * value given, with no checks, so null or badly formatted values pass straight through. Fields
 * ending in _I hold the matching values for the side described as 被转 in their Javadoc.
 */
package com.brabelor.data.ac.zqzh.pojo;

import com.brabelor.data.ac.zqzhfee.pojo.ZqzhFee;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.List;

/**
 * T_D_AC_TRADE_SE数据库 POJO类
 *
 */
public class Zqzh extends AuditableParamPojo {
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 交易类型
     */
    private String c_TD_TYPE = "";
    /**
     * 交易方式
     */
    private String c_DV_TYPE_SUB = "";
    /**
     * 组合代码
     */
    private String c_PORT_CODE = "";
    /**
     * 交易日期
     */
    private String d_TRADE = "";
    /**
     * 交易平台代码
     */
    private String c_DV_PLAT = "";
    /**
     * 辅助标识
     */
    private String c_AUX_SIGN = "";
    /**
     * 证券代码
     */
    private String c_SEC_CODE = "";
    /**
     * 证券种类
     */
    private String c_DT_CODE = "";
    /**
     * 币种代码
     */
    private String c_SEC_VAR_CODE = "";
    /**
     * 钞汇类别
     */
    private String c_DC_CODE = "";
    /**
     * 市场代码
     */
    private String c_MKT_CODE = "";
    /**
     * 贯通标志
     */
    private String c_DTA_CODE = "";
    /**
     * 发行方式
     */
    private String c_DV_ISSUE_MODE = "";
    /**
     * 交易渠道代码
     */
    private String c_TD_CHAN_CODE = "";
    /**
     * 投资种类
     */
    private String c_DV_INVEST_CLS = "";
    /**
     * 股东账号
     */
    private String c_SH_ACC_CODE = "";
    /**
     * 成交数量
     */
    private BigDecimal n_TD_AMOUNT = BigDecimal.ZERO;
    /**
     * 成交金额
     */
    private BigDecimal n_TD_MONEY = BigDecimal.ZERO;
    /**
     * 成交面值
     */
    private BigDecimal n_TD_MONEY_ZC = BigDecimal.ZERO;
    /**
     * 成交估值成本
     */
    private BigDecimal n_TD_GZ_ZC = BigDecimal.ZERO;
    /**
     * 成交应计成本
     */
    private BigDecimal n_TD_YZJ_ZC = BigDecimal.ZERO;
    /**
     * 成交估利成本
     */
    private BigDecimal n_TD_GL_ZC = BigDecimal.ZERO;
    /**
     * 被转证券代码
     */
    private String c_SEC_CODE_I = "";
    /**
     * 被转证券种类
     */
    private String c_DT_CODE_I = "";
    /**
     * 被转币种代码
     */
    private String c_SEC_VAR_CODE_I = "";
    /**
     * 被转钞汇类别
     */
    private String c_DC_CODE_I = "";
    /**
     * 被转市场代码
     */
    private String c_MKT_CODE_I = "";
    /**
     * 被转贯通标志
     */
    private String c_DTA_CODE_I = "";
    /**
     * 被转发行方式
     */
    private String c_DV_ISSUE_MODE_I = "";
    /**
     * 被转交易渠道代码
     */
    private String c_TD_CHAN_CODE_I = "";
    /**
     * 被转投资种类
     */
    private String c_DV_INVEST_CLS_I = "";
    /**
     * 被转股东账号
     */
    private String c_SH_ACC_CODE_I = "";
    /**
     * 被转成交数量
     */
    private BigDecimal n_TD_AMOUNT_I = BigDecimal.ZERO;
    /**
     * 被转成交金额
     */
    private BigDecimal n_TD_MONEY_I = BigDecimal.ZERO;
    /**
     * 清算应收额
     */
    private BigDecimal n_SETT_MONEY_DUE = BigDecimal.ZERO;
    /**
     * 清算应收日
     */
    private String d_SETT_DUE = "";
    /**
     * 资金账户代码
     */
    private String c_CA_CODE_SETT_DUE = "";
    /**
     * 清算实发日
     */
    private String d_SETT_FACT = "";
    /**
     * 成交编号
     */
    private String c_TD_NO = "";
    /**
     * 方向
     */
    private String c_DV_STATE = "";
    /**
     * 数据标识
     */
    private String c_DATA_IDF = "";
    /**
     * 交易说明
     */
    private String c_DESC = "";
    /**
     * 对方损益(手续费返利)
     */
    private BigDecimal n_TD_DFSY = BigDecimal.ZERO;
    /**
     * 折算收益
     */
    private BigDecimal n_BCK_MONEY = BigDecimal.ZERO;
    /**
     * 成交账号
     */
    private String c_TD_ACC = "";
    /**
     * 交易席位代码
     */
    private String c_DIS_CODE = "";
    /**
     * 被转交易席位代码
     */
    private String c_DIS_CODE_I = "";

    /**
     * 定价日期
     */
    private String d_DATE = "";

    /**
     * This pricing date is held as a String with no format check, and it is a separate field from
     * d_DJDATE even though both carry the same Javadoc, so setting one leaves the other unchanged.
     */
    public String getD_DATE() {
        return d_DATE;
    }

    /**
     * Accepts null; after that, getD_DATE returns null instead of the empty-string default.
     */
    public void setD_DATE(String d_DATE) {
        this.d_DATE = d_DATE;
    }

    /**
     * 被转交易席位代码
     */
    public String getC_DIS_CODE_I() {
        // Returns the stored reference as is; no trimming or defaulting happens on read.
        return c_DIS_CODE_I;
    }

    /**
     * 被转交易席位代码
     */
    public void setC_DIS_CODE_I(String c_DIS_CODE_I) {
        // This seat code is set independently of c_DIS_CODE, and nothing in this class keeps the
        // two in step.
        this.c_DIS_CODE_I = c_DIS_CODE_I;
    }

    /**
     * 成交账号
     */
    public String getC_TD_ACC() {
        // Starts as an empty string, so an account that was never set reads as "" rather than
        // null.
        return c_TD_ACC;
    }

    /**
     * 成交账号
     */
    public void setC_TD_ACC(String c_TD_ACC) {
        this.c_TD_ACC = c_TD_ACC;
    }

    /**
     * 交易席位代码
     */
    public String getC_DIS_CODE() {
        return c_DIS_CODE;
    }

    /**
     * 交易席位代码
     */
    public void setC_DIS_CODE(String c_DIS_CODE) {
        this.c_DIS_CODE = c_DIS_CODE;
    }

    /**
     * 交易类型
     */
    public String getC_TD_TYPE() {
        // Because the name after "get" starts with two uppercase letters, JavaBeans introspection
        // keeps the property name as C_TD_TYPE instead of lowercasing its first letter; renaming
        // this getter or its setter changes that property name.
        return c_TD_TYPE;
    }

    /**
     * 交易类型
     */
    public void setC_TD_TYPE(String c_TD_TYPE) {
        this.c_TD_TYPE = c_TD_TYPE;
    }

    /**
     * 交易方式
     */
    public String getC_DV_TYPE_SUB() {
        return c_DV_TYPE_SUB;
    }

    /**
     * 交易方式
     */
    public void setC_DV_TYPE_SUB(String c_DV_TYPE_SUB) {
        this.c_DV_TYPE_SUB = c_DV_TYPE_SUB;
    }

    /**
     * 组合代码
     */
    public String getC_PORT_CODE() {
        return c_PORT_CODE;
    }

    /**
     * 组合代码
     */
    public void setC_PORT_CODE(String c_PORT_CODE) {
        this.c_PORT_CODE = c_PORT_CODE;
    }

    /**
     * 交易日期
     */
    public String getD_TRADE() {
        // The trade date is held as text; this class neither parses nor validates it, so any
        // string a caller sets comes back unchanged.
        return d_TRADE;
    }

    /**
     * 交易日期
     */
    public void setD_TRADE(String d_TRADE) {
        this.d_TRADE = d_TRADE;
    }

    /**
     * 交易平台代码
     */
    public String getC_DV_PLAT() {
        return c_DV_PLAT;
    }

    /**
     * 交易平台代码
     */
    public void setC_DV_PLAT(String c_DV_PLAT) {
        this.c_DV_PLAT = c_DV_PLAT;
    }

    /**
     * 辅助标识
     */
    public String getC_AUX_SIGN() {
        return c_AUX_SIGN;
    }

    /**
     * 辅助标识
     */
    public void setC_AUX_SIGN(String c_AUX_SIGN) {
        this.c_AUX_SIGN = c_AUX_SIGN;
    }

    /**
     * 证券代码
     */
    public String getC_SEC_CODE() {
        return c_SEC_CODE;
    }

    /**
     * 证券代码
     */
    public void setC_SEC_CODE(String c_SEC_CODE) {
        this.c_SEC_CODE = c_SEC_CODE;
    }

    /**
     * 证券种类
     */
    public String getC_DT_CODE() {
        return c_DT_CODE;
    }

    /**
     * 证券种类
     */
    public void setC_DT_CODE(String c_DT_CODE) {
        this.c_DT_CODE = c_DT_CODE;
    }

    /**
     * 币种代码
     */
    public String getC_SEC_VAR_CODE() {
        return c_SEC_VAR_CODE;
    }

    /**
     * 币种代码
     */
    public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
        this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
    }

    /**
     * 市场代码
     */
    public String getC_MKT_CODE() {
        return c_MKT_CODE;
    }

    /**
     * 市场代码
     */
    public void setC_MKT_CODE(String c_MKT_CODE) {
        this.c_MKT_CODE = c_MKT_CODE;
    }

    /**
     * 贯通标志
     */
    public String getC_DTA_CODE() {
        return c_DTA_CODE;
    }

    /**
     * 贯通标志
     */
    public void setC_DTA_CODE(String c_DTA_CODE) {
        this.c_DTA_CODE = c_DTA_CODE;
    }

    /**
     * 发行方式
     */
    public String getC_DV_ISSUE_MODE() {
        return c_DV_ISSUE_MODE;
    }

    /**
     * 发行方式
     */
    public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
        this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
    }

    /**
     * 投资种类
     */
    public String getC_DV_INVEST_CLS() {
        return c_DV_INVEST_CLS;
    }

    /**
     * 投资种类
     */
    public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
        this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
    }

    /**
     * 股东账号
     */
    public String getC_SH_ACC_CODE() {
        return c_SH_ACC_CODE;
    }

    /**
     * 股东账号
     */
    public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
        this.c_SH_ACC_CODE = c_SH_ACC_CODE;
    }

    /**
     * 成交数量
     */
    public BigDecimal getN_TD_AMOUNT() {
        // Defaults to BigDecimal.ZERO; since BigDecimal is immutable, sharing that instance is
        // harmless, but after a setter call with null, any method a caller invokes on the returned
        // value throws NullPointerException.
        return n_TD_AMOUNT;
    }

    /**
     * 成交数量
     */
    public void setN_TD_AMOUNT(BigDecimal n_TD_AMOUNT) {
        // No scale or rounding is applied, so a value of 100.50 keeps scale 2; equals against
        // 100.5 is then false while compareTo returns 0.
        this.n_TD_AMOUNT = n_TD_AMOUNT;
    }

    /**
     * 成交金额
     */
    public BigDecimal getN_TD_MONEY() {
        return n_TD_MONEY;
    }

    /**
     * 成交金额
     */
    public void setN_TD_MONEY(BigDecimal n_TD_MONEY) {
        this.n_TD_MONEY = n_TD_MONEY;
    }

    /**
     * 被转证券代码
     */
    public String getC_SEC_CODE_I() {
        // The transferred-side security code has its own field and never falls back to c_SEC_CODE
        // when left empty.
        return c_SEC_CODE_I;
    }

    /**
     * 被转证券代码
     */
    public void setC_SEC_CODE_I(String c_SEC_CODE_I) {
        this.c_SEC_CODE_I = c_SEC_CODE_I;
    }

    /**
     * 被转证券种类
     */
    public String getC_DT_CODE_I() {
        return c_DT_CODE_I;
    }

    /**
     * 被转证券种类
     */
    public void setC_DT_CODE_I(String c_DT_CODE_I) {
        this.c_DT_CODE_I = c_DT_CODE_I;
    }

    /**
     * 被转币种代码
     */
    public String getC_SEC_VAR_CODE_I() {
        return c_SEC_VAR_CODE_I;
    }

    /**
     * 被转币种代码
     */
    public void setC_SEC_VAR_CODE_I(String c_SEC_VAR_CODE_I) {
        this.c_SEC_VAR_CODE_I = c_SEC_VAR_CODE_I;
    }

    /**
     * 被转钞汇类别
     */
    public String getC_DC_CODE_I() {
        return c_DC_CODE_I;
    }

    /**
     * 被转钞汇类别
     */
    public void setC_DC_CODE_I(String c_DC_CODE_I) {
        this.c_DC_CODE_I = c_DC_CODE_I;
    }

    /**
     * 被转市场代码
     */
    public String getC_MKT_CODE_I() {
        return c_MKT_CODE_I;
    }

    /**
     * 被转市场代码
     */
    public void setC_MKT_CODE_I(String c_MKT_CODE_I) {
        this.c_MKT_CODE_I = c_MKT_CODE_I;
    }

    /**
     * 被转贯通标志
     */
    public String getC_DTA_CODE_I() {
        return c_DTA_CODE_I;
    }

    /**
     * 被转贯通标志
     */
    public void setC_DTA_CODE_I(String c_DTA_CODE_I) {
        this.c_DTA_CODE_I = c_DTA_CODE_I;
    }

    /**
     * 被转发行方式
     */
    public String getC_DV_ISSUE_MODE_I() {
        return c_DV_ISSUE_MODE_I;
    }

    /**
     * 被转发行方式
     */
    public void setC_DV_ISSUE_MODE_I(String c_DV_ISSUE_MODE_I) {
        this.c_DV_ISSUE_MODE_I = c_DV_ISSUE_MODE_I;
    }

    /**
     * 被转投资种类
     */
    public String getC_DV_INVEST_CLS_I() {
        return c_DV_INVEST_CLS_I;
    }

    /**
     * 被转投资种类
     */
    public void setC_DV_INVEST_CLS_I(String c_DV_INVEST_CLS_I) {
        this.c_DV_INVEST_CLS_I = c_DV_INVEST_CLS_I;
    }

    /**
     * 被转股东账号
     */
    public String getC_SH_ACC_CODE_I() {
        return c_SH_ACC_CODE_I;
    }

    /**
     * 被转股东账号
     */
    public void setC_SH_ACC_CODE_I(String c_SH_ACC_CODE_I) {
        this.c_SH_ACC_CODE_I = c_SH_ACC_CODE_I;
    }

    /**
     * 被转成交数量
     */
    public BigDecimal getN_TD_AMOUNT_I() {
        // Defaults to zero like the other amounts; it is not derived from n_TD_AMOUNT, and each
        // side is set on its own.
        return n_TD_AMOUNT_I;
    }

    /**
     * 被转成交数量
     */
    public void setN_TD_AMOUNT_I(BigDecimal n_TD_AMOUNT_I) {
        this.n_TD_AMOUNT_I = n_TD_AMOUNT_I;
    }

    /**
     * 被转成交金额
     */
    public BigDecimal getN_TD_MONEY_I() {
        return n_TD_MONEY_I;
    }

    /**
     * 被转成交金额
     */
    public void setN_TD_MONEY_I(BigDecimal n_TD_MONEY_I) {
        this.n_TD_MONEY_I = n_TD_MONEY_I;
    }

    /**
     * 清算应收额
     */
    public BigDecimal getN_SETT_MONEY_DUE() {
        // The settlement amount is stored as given; nothing here computes it from the trade money
        // or the fees.
        return n_SETT_MONEY_DUE;
    }

    /**
     * 清算应收额
     */
    public void setN_SETT_MONEY_DUE(BigDecimal n_SETT_MONEY_DUE) {
        this.n_SETT_MONEY_DUE = n_SETT_MONEY_DUE;
    }

    /**
     * 清算应收日
     */
    public String getD_SETT_DUE() {
        // The due date is plain text with no conversion in this class, like every other date field
        // in it.
        return d_SETT_DUE;
    }

    /**
     * 清算应收日
     */
    public void setD_SETT_DUE(String d_SETT_DUE) {
        this.d_SETT_DUE = d_SETT_DUE;
    }

    /**
     * 资金账户代码
     */
    public String getC_CA_CODE_SETT_DUE() {
        return c_CA_CODE_SETT_DUE;
    }

    /**
     * 资金账户代码
     */
    public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
        this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
    }

    /**
     * 清算实发日
     */
    public String getD_SETT_FACT() {
        return d_SETT_FACT;
    }

    /**
     * 清算实发日
     */
    public void setD_SETT_FACT(String d_SETT_FACT) {
        this.d_SETT_FACT = d_SETT_FACT;
    }

    /**
     * 成交编号
     */
    public String getC_TD_NO() {
        return c_TD_NO;
    }

    /**
     * 成交编号
     */
    public void setC_TD_NO(String c_TD_NO) {
        this.c_TD_NO = c_TD_NO;
    }

    /**
     * 方向
     */
    public String getC_DV_STATE() {
        return c_DV_STATE;
    }

    /**
     * 方向
     */
    public void setC_DV_STATE(String c_DV_STATE) {
        this.c_DV_STATE = c_DV_STATE;
    }

    /**
     * 数据标识
     */
    public String getC_DATA_IDF() {
        return c_DATA_IDF;
    }

    /**
     * 数据标识
     */
    public void setC_DATA_IDF(String c_DATA_IDF) {
        this.c_DATA_IDF = c_DATA_IDF;
    }

    /**
     * 交易说明
     */
    public String getC_DESC() {
        return c_DESC;
    }

    /**
     * 交易说明
     */
    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }

    /**
     * @return serialversionuid
     */
    public static long getSerialversionuid() {
        // Static accessor for the fixed serial version 1L; changing that constant makes instances
        // serialized earlier fail to deserialize with InvalidClassException.
        return serialVersionUID;
    }

    /**
     * Currency class code starts as an empty string and is stored without checks, like the other
     * text columns.
     */
    public String getC_DC_CODE() {
        return c_DC_CODE;
    }

    public void setC_DC_CODE(String c_DC_CODE) {
        this.c_DC_CODE = c_DC_CODE;
    }

    public String getC_TD_CHAN_CODE() {
        return c_TD_CHAN_CODE;
    }

    public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
        this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
    }

    public String getC_TD_CHAN_CODE_I() {
        return c_TD_CHAN_CODE_I;
    }

    public void setC_TD_CHAN_CODE_I(String c_TD_CHAN_CODE_I) {
        this.c_TD_CHAN_CODE_I = c_TD_CHAN_CODE_I;
    }

    /**
     * The fee list starts null, unlike the column fields, so callers must check for null before
     * iterating over it.
     */
    private List<ZqzhFee> zqzhFee = null;

    /**
     * Returns the stored list itself, not a copy, so adding or removing fees through the returned
     * list changes this object.
     */
    public List<ZqzhFee> getZqzhFee() {
        return zqzhFee;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getZqzhFee.
     */
    public void setZqzhFee(List<ZqzhFee> zqzhFee) {
        this.zqzhFee = zqzhFee;
    }

    /**
     * Defaults to zero and is set on its own; nothing here ties it to n_TD_MONEY.
     */
    public BigDecimal getN_TD_MONEY_ZC() {
        return n_TD_MONEY_ZC;
    }

    public void setN_TD_MONEY_ZC(BigDecimal n_TD_MONEY_ZC) {
        this.n_TD_MONEY_ZC = n_TD_MONEY_ZC;
    }

    public BigDecimal getN_TD_GZ_ZC() {
        return n_TD_GZ_ZC;
    }

    public void setN_TD_GZ_ZC(BigDecimal n_TD_GZ_ZC) {
        this.n_TD_GZ_ZC = n_TD_GZ_ZC;
    }

    public BigDecimal getN_TD_GL_ZC() {
        return n_TD_GL_ZC;
    }

    public void setN_TD_GL_ZC(BigDecimal n_TD_GL_ZC) {
        this.n_TD_GL_ZC = n_TD_GL_ZC;
    }

    /**
     * Stored as given, with no sign check, so either a positive or a negative amount is kept as it
     * is.
     */
    public BigDecimal getN_TD_DFSY() {
        return n_TD_DFSY;
    }

    public void setN_TD_DFSY(BigDecimal n_TD_DFSY) {
        this.n_TD_DFSY = n_TD_DFSY;
    }

    public BigDecimal getN_TD_YZJ_ZC() {
        return n_TD_YZJ_ZC;
    }

    public void setN_TD_YZJ_ZC(BigDecimal n_TD_YZJ_ZC) {
        this.n_TD_YZJ_ZC = n_TD_YZJ_ZC;
    }

    public BigDecimal getN_BCK_MONEY() {
        return n_BCK_MONEY;
    }

    public void setN_BCK_MONEY(BigDecimal n_BCK_MONEY) {
        this.n_BCK_MONEY = n_BCK_MONEY;
    }

    /**
     * 定价类型
     */
    private String c_DJ_TYPE = "";

    /**
     * Although this field is declared after the methods above, instance field initialisers run in
     * textual order before any constructor body, so it still starts as "".
     */
    public String getC_DJ_TYPE() {
        return c_DJ_TYPE;
    }

    public void setC_DJ_TYPE(String c_DJ_TYPE) {
        this.c_DJ_TYPE = c_DJ_TYPE;
    }

    /**
     * 定价每股分红金额
     */
    private BigDecimal n_DJ_PERPRICE = BigDecimal.ZERO;

    /**
     * Nothing here derives n_DJ_TOTPRICE from this per-share amount and a quantity; each value is
     * set on its own.
     */
    public BigDecimal getN_DJ_PERPRICE() {
        return n_DJ_PERPRICE;
    }

    public void setN_DJ_PERPRICE(BigDecimal n_DJ_PERPRICE) {
        this.n_DJ_PERPRICE = n_DJ_PERPRICE;
    }

    /**
     * 定价总金额
     */
    private BigDecimal n_DJ_TOTPRICE = BigDecimal.ZERO;

    /**
     * The total defaults to zero and stays zero until a caller sets it, whatever the per-share
     * amount holds.
     */
    public BigDecimal getN_DJ_TOTPRICE() {
        return n_DJ_TOTPRICE;
    }

    public void setN_DJ_TOTPRICE(BigDecimal n_DJ_TOTPRICE) {
        this.n_DJ_TOTPRICE = n_DJ_TOTPRICE;
    }

    /**
     * 定价日期
     */
    private String d_DJDATE = "";

    /**
     * Independent of d_DATE; both are plain strings that this class neither parses nor compares.
     */
    public String getD_DJDATE() {
        return d_DJDATE;
    }

    public void setD_DJDATE(String d_DJDATE) {
        this.d_DJDATE = d_DJDATE;
    }

    /**
     * 定价资金账户
     */
    private String c_DJCA_CODE = "";

    /**
     * The pricing fund account code defaults to an empty string and is stored exactly as given.
     */
    public String getC_DJCA_CODE() {
        return c_DJCA_CODE;
    }

    public void setC_DJCA_CODE(String c_DJCA_CODE) {
        this.c_DJCA_CODE = c_DJCA_CODE;
    }

}

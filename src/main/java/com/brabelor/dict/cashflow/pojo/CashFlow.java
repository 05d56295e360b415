/*
 * Holds one cash-flow code with the conditions that pick accounting data for it. Every field
 * defaults to a single space rather than an empty string, and per the class comment a space means
 * "no condition". A new object therefore applies no filters until a setter fills a field. The
 * direction and sign fields are text, although their column names start with N_. The setters store
 * whatever they receive, including null, with no checks.
 */
package com.brabelor.dict.cashflow.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 现金流量：代码及取该代码的核算数据条件（空格表示不作条件）
 */
public class CashFlow extends BasePojo {

    private static final long serialVersionUID = 1L;

    /**
     * The space default keeps the field non-null and non-empty, and marks it as no condition.
     */
    private String c_CASH_FLOW_CODE = " ";  // 现金流量代码
    private String c_CASH_FLOW_NAME = " ";  // 现金流量名称
    private String c_CASH_FLOW_OUT = " ";  // 对外现金流量代码
    private String c_DVA_ITEM_CODE = " ";  // 核算项目
    private String c_SEC_VAR_CODE = " ";  // 证券品种
    private String c_DT_CODE = " ";  // 交易方式
    private String c_FEE_CODE = " ";  // 费用代码
    private String c_DESC = " ";  // 摘要
    private String c_DV_ACC_TYPE = " ";  // 账户类型
    /**
     * Like the other condition fields, a value left as a single space is not used as a filter.
     */
    private String c_DAI_CODE = " ";  // 核算分户
    /**
     * Direction is held as text rather than as a number.
     */
    private String n_WAY = " ";  // 方向
    /**
     * Sign of the amount, held as text like every other field here.
     */
    private String n_ORIG_MONEY = " ";  // 金额正负

    public String getC_CASH_FLOW_CODE() {
        return c_CASH_FLOW_CODE;
    }

    public void setC_CASH_FLOW_CODE(String c_CASH_FLOW_CODE) {
        this.c_CASH_FLOW_CODE = c_CASH_FLOW_CODE;
    }

    public String getC_CASH_FLOW_NAME() {
        return c_CASH_FLOW_NAME;
    }

    public void setC_CASH_FLOW_NAME(String c_CASH_FLOW_NAME) {
        this.c_CASH_FLOW_NAME = c_CASH_FLOW_NAME;
    }

    public String getC_CASH_FLOW_OUT() {
        return c_CASH_FLOW_OUT;
    }

    public void setC_CASH_FLOW_OUT(String c_CASH_FLOW_OUT) {
        this.c_CASH_FLOW_OUT = c_CASH_FLOW_OUT;
    }

    public String getC_DVA_ITEM_CODE() {
        return c_DVA_ITEM_CODE;
    }

    public void setC_DVA_ITEM_CODE(String c_DVA_ITEM_CODE) {
        this.c_DVA_ITEM_CODE = c_DVA_ITEM_CODE;
    }

    public String getC_SEC_VAR_CODE() {
        return c_SEC_VAR_CODE;
    }

    public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
        this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
    }

    public String getC_DT_CODE() {
        return c_DT_CODE;
    }

    public void setC_DT_CODE(String c_DT_CODE) {
        this.c_DT_CODE = c_DT_CODE;
    }

    public String getC_FEE_CODE() {
        return c_FEE_CODE;
    }

    public void setC_FEE_CODE(String c_FEE_CODE) {
        this.c_FEE_CODE = c_FEE_CODE;
    }

    public String getC_DESC() {
        return c_DESC;
    }

    public void setC_DESC(String c_DESC) {
        this.c_DESC = c_DESC;
    }

    public String getC_DV_ACC_TYPE() {
        return c_DV_ACC_TYPE;
    }

    public void setC_DV_ACC_TYPE(String c_DV_ACC_TYPE) {
        this.c_DV_ACC_TYPE = c_DV_ACC_TYPE;
    }

    public String getC_DAI_CODE() {
        return c_DAI_CODE;
    }

    public void setC_DAI_CODE(String c_DAI_CODE) {
        this.c_DAI_CODE = c_DAI_CODE;
    }

    public String getN_WAY() {
        return n_WAY;
    }

    public void setN_WAY(String n_WAY) {
        this.n_WAY = n_WAY;
    }

    public String getN_ORIG_MONEY() {
        return n_ORIG_MONEY;
    }

    public void setN_ORIG_MONEY(String n_ORIG_MONEY) {
        this.n_ORIG_MONEY = n_ORIG_MONEY;
    }
}

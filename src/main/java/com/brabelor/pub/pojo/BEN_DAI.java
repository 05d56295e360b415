/*
 * Carries the classification fields of an account item, such as trade attribute, issue mode,
 * investment class, security, market, fee, account and channel codes. It extends BasePojo and has
 * sixteen String fields, each with one getter and setter and no logic.
 */
package com.brabelor.pub.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 投资分类（核算项目的分类字段）
 */
public class BEN_DAI extends BasePojo {

    /**
     * Fixed at 1 so serialized copies stay compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Field names start with a lower-case c_, but the accessors use an upper-case C, as in
     * getC_DVA_ITEM_CODE.
     */
    private String c_DVA_ITEM_CODE;  // 核算项目代码
    /**
     * C_DTA_CODE, C_DV_ISSUE_MODE, C_DV_INVEST_CLS, C_SEC_CODE, C_SEC_VAR_CODE and C_MKT_CODE
     * share their names with columns that FidcProcessor writes into T_D_SV_FIDC_INCOME.
     */
    private String c_DTA_CODE;  // 交易属性
    private String c_DV_ISSUE_MODE;  // 发行方式
    private String c_DV_VAR_DUR;  // 品种期限
    private String c_DV_INVEST_CLS;  // 投资分类
    private String c_PORT_CLS_CODE;  // 组合分级代码
    private String c_CA_CODE;  // 现金账户
    private String c_SEC_CODE;  // 证券代码
    private String c_FEE_CODE;  // 费用代码
    private String c_NET_CODE;  // 网点代码
    private String c_MKT_CODE;  // 市场代码
    private String c_SEC_VAR_CODE;  // 证券品种
    private String c_DV_ACC_TYPE;  // 账户类型
    private String c_DV_FEE_TYPE;  // 费用类型
    private String c_DS_CODE;  // 数据源代码
    private String c_TD_CHAN_CODE;  // 交易渠道

    public String getC_DVA_ITEM_CODE() {
        return c_DVA_ITEM_CODE;
    }

    public void setC_DVA_ITEM_CODE(String c_DVA_ITEM_CODE) {
        this.c_DVA_ITEM_CODE = c_DVA_ITEM_CODE;
    }

    public String getC_DTA_CODE() {
        return c_DTA_CODE;
    }

    public void setC_DTA_CODE(String c_DTA_CODE) {
        this.c_DTA_CODE = c_DTA_CODE;
    }

    public String getC_DV_ISSUE_MODE() {
        return c_DV_ISSUE_MODE;
    }

    public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
        this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
    }

    public String getC_DV_VAR_DUR() {
        return c_DV_VAR_DUR;
    }

    public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
        this.c_DV_VAR_DUR = c_DV_VAR_DUR;
    }

    public String getC_DV_INVEST_CLS() {
        return c_DV_INVEST_CLS;
    }

    public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
        this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
    }

    public String getC_PORT_CLS_CODE() {
        return c_PORT_CLS_CODE;
    }

    public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
        this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
    }

    public String getC_CA_CODE() {
        return c_CA_CODE;
    }

    public void setC_CA_CODE(String c_CA_CODE) {
        this.c_CA_CODE = c_CA_CODE;
    }

    public String getC_SEC_CODE() {
        return c_SEC_CODE;
    }

    public void setC_SEC_CODE(String c_SEC_CODE) {
        this.c_SEC_CODE = c_SEC_CODE;
    }

    public String getC_FEE_CODE() {
        return c_FEE_CODE;
    }

    public void setC_FEE_CODE(String c_FEE_CODE) {
        this.c_FEE_CODE = c_FEE_CODE;
    }

    public String getC_NET_CODE() {
        return c_NET_CODE;
    }

    public void setC_NET_CODE(String c_NET_CODE) {
        this.c_NET_CODE = c_NET_CODE;
    }

    public String getC_MKT_CODE() {
        return c_MKT_CODE;
    }

    public void setC_MKT_CODE(String c_MKT_CODE) {
        this.c_MKT_CODE = c_MKT_CODE;
    }

    public String getC_SEC_VAR_CODE() {
        return c_SEC_VAR_CODE;
    }

    public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
        this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
    }

    public String getC_DV_ACC_TYPE() {
        return c_DV_ACC_TYPE;
    }

    public void setC_DV_ACC_TYPE(String c_DV_ACC_TYPE) {
        this.c_DV_ACC_TYPE = c_DV_ACC_TYPE;
    }

    public String getC_DV_FEE_TYPE() {
        return c_DV_FEE_TYPE;
    }

    public void setC_DV_FEE_TYPE(String c_DV_FEE_TYPE) {
        this.c_DV_FEE_TYPE = c_DV_FEE_TYPE;
    }

    public String getC_DS_CODE() {
        return c_DS_CODE;
    }

    public void setC_DS_CODE(String c_DS_CODE) {
        this.c_DS_CODE = c_DS_CODE;
    }

    public String getC_TD_CHAN_CODE() {
        return c_TD_CHAN_CODE;
    }

    public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
        this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
    }
}

/*
 * Maps each logical field name to its database column name, which toString returns so that a
 * constant can be used wherever the column name is needed as text. Most values are the constant's
 * name in upper case. n_INCOME keeps its lower-case prefix. The audit fields map to shared columns
 * such as C_IDEN and C_CREATE_BY.
 */
package com.brabelor.data.ac.zjzj.dao;

/**
 * 自营综保资金结转字段
 */
public enum ZjzjTradeColumnName {

    c_PORT_CODE("C_PORT_CODE"),
    c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
    c_PORT_CLS_CODE_I("C_PORT_CLS_CODE_I"),
    c_DC_CODE("C_DC_CODE"),
    c_TD_TYPE("C_TD_TYPE"),
    d_TRADE("D_TRADE"),
    n_INCOME("n_INCOME"),
    d_SETT("D_SETT"),
    n_TD_AMOUNT("N_TD_AMOUNT"),
    n_TD_MONEY("N_TD_MONEY"),
    d_SETT_DUE("D_SETT_DUE"),
    d_DUE_DATE("D_DUE_DATE"),
    n_YIELD_RATE("N_YIELD_RATE"),
    d_END_DUE("D_END_DUE"),
    n_QR_AMOUNT("N_QR_AMOUNT"),
    c_KM_CODE("C_KM_CODE"),
    c_DAT_CLS("C_DAT_CLS"),
    c_DAI_CODE("C_DAI_CODE"),
    c_DV_ACT("C_DV_ACT"),
    c_CFG_CODE("C_CFG_CODE"),
    d_DATE("D_DATE"),
    c_DESC("C_DESC"),
    c_DTA_CODE("C_DTA_CODE"),
    c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
    c_DV_VAR_DUR("C_DV_VAR_DUR"),
    c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
    c_CA_CODE("C_CA_CODE"),
    c_SEC_CODE("C_SEC_CODE"),
    c_FEE_CODE("C_FEE_CODE"),
    c_NET_CODE("C_NET_CODE"),
    c_MKT_CODE("C_MKT_CODE"),
    c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
    c_DV_ACC_TYPE("C_DV_ACC_TYPE"),
    c_DV_FEE_TYPE("C_DV_FEE_TYPE"),
    c_DS_CODE("C_DS_CODE"),
    c_ACCOUNT_NB("C_ACCOUNT_NB"),
    c_ACCOUNT_NBZJ_RELA("C_ACCOUNT_NBZJ_RELA"),
    n_GLRATE("N_GLRATE"),
    n_TGRATE("N_TGRATE"),
    c_GLFYEARS("C_GLFYEARS"),
    c_TGFYEARS("C_TGFYEARS"),
    c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
    c_DATA_IDF("C_DATA_IDF"),
    n_YJBJRATE("N_YJBJRATE"),
    c_YWBH("C_YWBH"),
    n_SBLRFP("N_SBLRFP"),
    n_SBCB("N_SBCB"),
    n_SBGZZZ("N_SBGZZZ"),
    n_SBLXGL("N_SBLXGL"),
    n_SBYZJ("N_SBYZJ"),

    c_SELL_GROUP_CODE("C_SELL_GROUP_CODE"),
    c_CASH_FLOW_CODE("C_CASH_FLOW_CODE"),
    c_PORT_CODE_SUB("C_PORT_CODE_SUB"),

    // 公用
    id("C_IDEN"),

    creator("C_CREATE_BY"),
    createDate("C_CREATE_TIME"),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    /**
     * endUseDate and startUseDate have empty column names, so toString returns an empty string for
     * them, and any code that builds column lists from values() must allow for that.
     */
    modifyDate("C_UPDATE_TIME"),endUseDate(""),startUseDate(""),auditState("N_CHECK_STATE");


    private String value;

    ZjzjTradeColumnName(String code) {
        this.value = code;
    }

    @Override
    public String toString() {
        // Every declared constant passes a non-null string, so this never throws; calling toString
        // on a String returns the same text.
        return value.toString();
    }
}

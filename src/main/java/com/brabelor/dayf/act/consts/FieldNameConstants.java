/*
 * Holds column names as String constants whose text is exactly the constant's name, in a holder
 * that cannot be instantiated. They are compile-time constants, so their values are copied into
 * each using class when it is compiled, and a change here needs those classes rebuilt.
 */
package com.brabelor.dayf.act.consts;

/**
 * 字段名常量.
 */
public final class FieldNameConstants {

    public static final String C_CA_CODE = "C_CA_CODE";
    public static final String C_DTA_CODE = "C_DTA_CODE";
    public static final String C_DV_ACC_TYPE = "C_DV_ACC_TYPE";
    public static final String C_DV_INVEST_CLS = "C_DV_INVEST_CLS";
    public static final String C_DV_ISSUE_MODE = "C_DV_ISSUE_MODE";
    public static final String C_FEE_CODE = "C_FEE_CODE";
    public static final String C_IE_CODE = "C_IE_CODE";
    public static final String C_MKT_CODE = "C_MKT_CODE";
    public static final String C_PORT_CLS_CODE = "C_PORT_CLS_CODE";
    public static final String C_SEC_CODE = "C_SEC_CODE";
    public static final String C_SEC_VAR_CODE = "C_SEC_VAR_CODE";
    public static final String C_TD_CHAN_CODE = "C_TD_CHAN_CODE";
    public static final String D_TRADE = "D_TRADE";
    public static final String N_WAY = "N_WAY";

    private FieldNameConstants() {
    }
}

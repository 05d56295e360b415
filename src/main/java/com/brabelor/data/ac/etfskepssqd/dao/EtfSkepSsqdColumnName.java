/*
 * Maps the property names of an ETF record onto columns of its table; toString returns the column
 * string, not the constant name.
 */
package com.brabelor.data.ac.etfskepssqd.dao;

public enum EtfSkepSsqdColumnName {

    d_TRADE("D_TRADE"),
    c_SEC_ISIN_CODE("C_SEC_ISIN_CODE"),
    c_SR_CODE("C_SR_CODE"),
    c_TRADE_CODE("C_TRADE_CODE"),
    /**
     * Several constants differ from their column: this one maps to C_SH_ACC_CODE, and n_CASH_PROP
     * maps to N_RATIO_CASH.
     */
    c_Investor_Account_ID("C_SH_ACC_CODE"),
    c_PBU_ID("C_PBU_ID"),
    c_FUND_NAME("C_FUND_NAME"),
    c_FUND_COMPANY("C_FUND_COMP"),
    c_UNDINDEX_ISIN("C_UND_ISIN"),
    n_UNIT("N_UNIT"),
    d_PRE_TRADE("D_TRADE_PRE"),
    n_NABPERCU("N_NABPERCU_PRE"),
    n_NAV("N_NAV_PRE"),
    n_PRE_CASH_DIF("N_CASH_DIF_PRE"),
    n_CASH_DIV("N_CASH_DIV"),
    n_EST_CASH_DIF("N_EST_CASH_DIF"),
    n_CASH_PROP("N_RATIO_CASH"),
    n_SUB_LIMIT("N_SUB_LIMIT"),
    n_REDEM_LIMIT("N_REDEM_LIMIT"),
    c_IOPV_FLAG("C_IOPV_FLAG"),
    c_SR_Switch("C_SR_SWITCH"),
    n_Record("N_Record"),
    n_BASE_Record("N_BASE_Record"),
    c_MKT_CODE("C_MKT_CODE"),
    c_ETF_TYPE("C_ETF_TYPE"),

    /**
     * 表格中的字段转成 Java 类中字段
     */
    id("C_IDEN"),
    c_CFG_CODE("C_CFG_CODE"),
    /**
     * endUseDate carries an empty string, so toString returns "" for it.
     */
    endUseDate("");




    private String value;

    EtfSkepSsqdColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

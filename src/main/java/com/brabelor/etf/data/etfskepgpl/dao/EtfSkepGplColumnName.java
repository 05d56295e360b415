/*
 * Maps property names to column names for the SKEP table. EtfSkepGplSqlBuilder looks constants up
 * with valueOf on the property name, so each property name must match a constant exactly or the
 * lookup throws IllegalArgumentException.
 */
package com.brabelor.etf.data.etfskepgpl.dao;

public enum EtfSkepGplColumnName {
    d_TRADE("D_TRADE"),c_SEC_ISIN_CODE("C_SEC_ISIN_CODE"),
    c_SR_CODE("C_SR_CODE"),c_TRADE_CODE("C_TRADE_CODE"),
    n_UNIT("N_UNIT"),c_SH_ACC_CODE("C_SH_ACC_CODE"),
    c_PBU_ID("C_PBU_ID"),c_FUND_NAME("C_FUND_NAME"),
    c_FUND_COMP("C_FUND_COMP"),c_UND_ID("C_UND_ID"),
    c_UND_ISIN("C_UND_ISIN"),c_IOPV_FLAG("C_IOPV_FLAG"),
    c_SR_SWITCH("C_SR_SWITCH"),d_TRADE_PRE("D_TRADE_PRE"),
    n_NABPERCU_PRE("N_NABPERCU_PRE"),n_NAV_PRE("N_NAV_PRE"),
    n_CASH_DIF_PRE("N_CASH_DIF_PRE"),n_CASH_DIV("N_CASH_DIV"),
    n_EST_CASH_DIF("N_EST_CASH_DIF"),n_RATIO_CASH("N_RATIO_CASH"),
    n_SUB_LIMIT("N_SUB_LIMIT"),n_REDEM_LIMIT("N_REDEM_LIMIT"),
    n_RECORD("N_RECORD"),n_BASE_RECORD("N_BASE_RECORD"),
    c_MKT_CODE("C_MKT_CODE"),c_ETF_TYPE("C_ETF_TYPE"),
    c_CFG_CODE("C_CFG_CODE"),d_DATE("D_DATE"),
    /**
     * A property named id resolves to column C_IDEN; every other constant maps to its own name in
     * upper case.
     */
    id("C_IDEN");
   private  String value;

    EtfSkepGplColumnName(String value){
        this.value=value;
    }
    public String toString(){
        return this.value.toString();
    }
}

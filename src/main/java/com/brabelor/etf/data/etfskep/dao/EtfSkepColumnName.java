/*
 * Maps EtfSkep property names to database column names, and toString returns the column name
 * rather than the constant name.
 */
package com.brabelor.etf.data.etfskep.dao;

public enum EtfSkepColumnName {
    d_TRADE("D_TRADE"),c_TRADE_CODE("C_TRADE_CODE"),c_SEC_CODE("C_SEC_CODE"),
    c_SEC_NAME("C_SEC_NAME"),n_AMOUNT("N_AMOUNT"),c_REP_MARK("C_REP_MARK"),
    n_RATIO("N_RATIO"),c_DC_CODE("C_DC_CODE"),n_SUB_MONEY("N_SUB_MONEY"),
    n_REDEM_MONEY("N_REDEM_MONEY"),c_MKT_CODE("C_MKT_CODE"),c_DC_CODE_REPL("C_DC_CODE_REPL"),
    /**
     * The constant id maps to column C_IDEN, so constant and column names do not always match.
     */
    id("C_IDEN"),endUseDate(""),n_NAV("N_NAV"),c_CFG_CODE("C_CFG_CODE");
   private  String value;

    EtfSkepColumnName(String value){
        this.value=value;
    }
    public String toString(){
        return this.value.toString();
    }
}

/*
 * Maps each property name of the T_D_AC_TC_HH record to its column name: the constant's own name
 * is the property, and toString returns the column text.
 */
package com.brabelor.data.ac.hhdata.dao;

public enum TcHhColumnName {
    c_PORT_CODE ("C_PORT_CODE"),
    c_TD_TYPE("C_TD_TYPE"),
    d_TRADE("D_TRADE"),
    d_SETT("D_SETT"),
    d_SELL("D_SELL"),
    d_CONFIRM_I("d_CONFIRM_I"),
    d_CONFIRM("d_CONFIRM"),
    c_DC_CODE("C_DC_CODE"),
    c_CA_CODE("C_CA_CODE"),
    n_SETT_MONEY("N_SETT_MONEY"),
    d_TRADE_I("D_TRADE_I"),
    d_SETT_I("D_SETT_I"),
    c_DC_CODE_I("C_DC_CODE_I"),
    c_CA_CODE_I("C_CA_CODE_I"),
    n_SETT_MONEY_I("N_SETT_MONEY_I"),
    c_DESC("C_DESC"),
    id("C_IDEN"),
    auditState("N_CHECK_STATE"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME");

    private String value;

    private TcHhColumnName(String ss) {
        value = ss;
    }

    @Override
    public String toString() {
        // TcHhSqlBuilder finds constants with valueOf, so an unknown property name throws
        // IllegalArgumentException.
        return value.toString();
    }
}

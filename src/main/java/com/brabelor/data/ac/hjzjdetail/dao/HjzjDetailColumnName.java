/*
 * Maps detail fields to their database column names; toString yields the column name, so each
 * constant prints as its column.
 */
package com.brabelor.data.ac.hjzjdetail.dao;

public enum HjzjDetailColumnName {
    id("C_IDEN"),

    c_IDEN_RELA("C_IDEN_RELA"),
    //证券代码
    c_SEC_CODE("C_SEC_CODE"),
    //交易金额
    n_TD_MONEY("N_TD_MONEY"),
    //交易数量
    n_TD_COUNT("N_TD_COUNT");
    private String value;

    HjzjDetailColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

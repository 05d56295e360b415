/*
 * Names the main table and its recycle table; toString returns the name.
 */
package com.brabelor.data.ac.fundreport.dao;

/**
 * T_P_AB_CASH_SELL_TA
 */
public enum FundTASellTableName {
	userInfo("T_P_AB_CASH_SELL_TA"),
    recycle("R_T_P_AB_CASH_SELL_TA_R");

    private String value;

    FundTASellTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}

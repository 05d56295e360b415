/*
 * Names two tables; toString yields the table name so a constant drops straight into SQL text.
 */
package com.brabelor.etf.para.etfstdrela.dao;

public enum EtfStdRelaTableName {
    userInfo("T_P_AA_ETF_STD_RELA"),
    recycle("R_P_AA_ETF_STD_RELA_R");

    private String value;

    EtfStdRelaTableName(String value) {
        this.value = value;
    }


    public String toString() {
        return this.value.toString();
    }

}

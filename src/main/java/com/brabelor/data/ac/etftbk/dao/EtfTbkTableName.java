/*
 * Logical table names for the resolver; recycle names the same table that the summary query joins
 * as b.
 */
package com.brabelor.data.ac.etftbk.dao;

public enum EtfTbkTableName {

    userInfo("T_D_AC_ETF_TBK_DAILYBOOK"),
    recycle("T_R_FR_ETF_REM");

    private String value;

    EtfTbkTableName(String value){
        this.value = value;
    }

    public String toString() {

        return this.value.toString();
    }
}

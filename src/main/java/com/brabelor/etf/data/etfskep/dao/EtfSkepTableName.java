/*
 * Names the main and recycle tables for SKEP detail rows; toString gives the table name.
 */
package com.brabelor.etf.data.etfskep.dao;

public enum EtfSkepTableName {
    eConfirm("T_D_MP_ETF_SKEP_DETAIL"),
    recycle("R_D_MP_ETF_SKEP_DETAIL_R");
    private String value;


    EtfSkepTableName(String value){
        this.value = value;
    }

    public String toString(){
        return this.value.toString();
    }
}

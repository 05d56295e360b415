/*
 * Names the SKEP main table, under constant userInfo, and its recycle table; toString gives the
 * table name that the SQL builder resolves.
 */
package com.brabelor.etf.data.etfskepgpl.dao;

public enum EtfSkepGplTableName {
    userInfo("T_D_MP_ETF_SKEP"),
    recycle("R_D_MP_ETF_SKEP_R");
    private String value;


    EtfSkepGplTableName(String value){
        this.value = value;
    }

    public String toString(){
        return this.value.toString();
    }
}

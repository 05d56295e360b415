/*
 * Holds the single table name that EtfZqMapDao concatenates into its SQL through toString.
 */
package com.brabelor.data.ac.etfzqmap.dao;

public enum EtfZqMapTableName {

    tableInfo("t_p_aa_etf_zqmap"),;

    private String value;

    EtfZqMapTableName(String value){
        this.value = value;
    }

    public String toString() {

        return this.value.toString();
    }
}

/*
 * Holds table names keyed by logical name; the SQL builder passes only userInfo to its resolver.
 */
package com.brabelor.para.ao.pdvalmethod.dao;

public enum PdValMethodTableName {
    userInfo("T_P_AO_VAL_METHOD"), recycle("R_P_AO_VAL_METHOD_R");

    private String value;
    PdValMethodTableName(String value){
        this.value=value;
    }
    @Override
    public String toString(){
        return value.toString();
    }
}

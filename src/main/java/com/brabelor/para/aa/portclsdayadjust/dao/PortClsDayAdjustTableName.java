/*
 * Maps its single constant to the day-adjust rule table name, returned by toString.
 */
package com.brabelor.para.aa.portclsdayadjust.dao;

public enum PortClsDayAdjustTableName {
    userInfo("T_P_AA_PORT_CLS_DAY_RULE");

    private String value;

    PortClsDayAdjustTableName(String value){
        this.value = value;
    }

    @Override
    public String toString(){
        return value.toString();
    }
}

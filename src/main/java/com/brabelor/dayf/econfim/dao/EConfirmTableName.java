/*
 * Pairs each T_E_CONFIRM table role, main and recycle, with its physical table name, which
 * toString returns.
 */
package com.brabelor.dayf.econfim.dao;

public enum EConfirmTableName {
    eConfirm("T_E_CONFIRM"),recycle("R_E_CONFIRM_R");
    private String value;
    EConfirmTableName(String value) {
        this.value = value;
    }
     @Override
     public String toString(){
         return value.toString();
     }
}

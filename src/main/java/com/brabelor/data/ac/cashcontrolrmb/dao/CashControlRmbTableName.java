/*
 * Maps the main-table key to T_D_AI_TC_RMB and the recycle key to R_D_AI_TC_RMB; toString returns
 * that name.
 */
package com.brabelor.data.ac.cashcontrolrmb.dao;

/**
 * @功能描述 人民币头寸跟踪调控
 */
public enum CashControlRmbTableName {
	userInfo("T_D_AI_TC_RMB"),
	  recycle("R_D_AI_TC_RMB");
	    private String value; 
	    CashControlRmbTableName(String value) { 
	         this.value = value; 
	     } 
	     public String toString(){ 
	         return this.value.toString(); 
	     }
}

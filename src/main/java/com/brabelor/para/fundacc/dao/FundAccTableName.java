/*
 * Names the fund account table and its recycle table; toString yields the physical name.
 */
package com.brabelor.para.fundacc.dao;

public enum FundAccTableName {
	
	fundAcc("T_C_CP_FUND_ACC"),
	
	/** 回收站 */
    recycle("R_C_CP_FUND_ACC_R");
	
	private String value;

	private FundAccTableName(String value) {
         this.value = value;
     }
	
	
	 public String toString(){
         return value.toString();
     }
}

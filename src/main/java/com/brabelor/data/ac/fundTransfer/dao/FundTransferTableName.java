/*
 * Maps the recycle and main cash tables to their names, which toString returns.
 */
package com.brabelor.data.ac.fundTransfer.dao;

public enum FundTransferTableName {
	 recycle("R_D_AC_CASH_R"),
	 userInfo("T_D_AC_CASH");
	 
	    private String value;

	    private FundTransferTableName(String value) {
	        this.value = value;
	    }

	    @Override
	    public String toString() {
	        return value.toString();
	    }
}

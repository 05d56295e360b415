/*
 * Names the cash-flow mapping table and its recycle table; toString yields the table name, so
 * recycle gives R_D_CASH_FLOW_MAP_R.
 */
package com.brabelor.data.bxzzInterface.bashflow.dao;

public enum BxzzCashFlowTbaleName {
	/** 现金流映射表名 */
	userInfo("T_D_CASH_FLOW_MAP"),
	
	/** 回收站 */
	recycle("R_D_CASH_FLOW_MAP_R");
	
	
	  private String value;

	  BxzzCashFlowTbaleName(String value) {
	    this.value = value;
	  }

	  public String toString() {
	    return this.value.toString();
	  }
}

/*
 * Extends the mapping record with c_CASH_ITEM_NAME, c_CASH_ITEM_P and c_PARAM_TYPE. These are the
 * fields whose CashRelaPortColumnName entries carry an empty column string.
 */
package com.brabelor.para.ab.cashrelaport.pojo;

public class CashRelaPortQuery extends CashRelaPort {
	public CashRelaPortQuery() {
	}	
	
	  /**
	   * All three added fields start as empty strings, so getters never return null unless a
	   * caller sets null.
	   */
	  private String c_CASH_ITEM_NAME = "";
	  private String c_CASH_ITEM_P = "";
	  private String c_PARAM_TYPE="";
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public String getC_PARAM_TYPE() {
		return c_PARAM_TYPE;
	}

	public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
		this.c_PARAM_TYPE = c_PARAM_TYPE;
	}
	
	public String getC_CASH_ITEM_NAME() {
		return c_CASH_ITEM_NAME;
	}

	public void setC_CASH_ITEM_NAME(String cashItemName) {
		this.c_CASH_ITEM_NAME = cashItemName;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getC_CASH_ITEM_P() {
		return c_CASH_ITEM_P;
	}

	public void setC_CASH_ITEM_P(String cashItemP) {
		this.c_CASH_ITEM_P = cashItemP;
	}
}

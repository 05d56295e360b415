/*
 * Holds one T_P_AB_CASH_ITEM row, with fields mapped to columns by CashItemColumnName and the
 * audit fields inherited from AuditableParamPojo. Every field starts as "", so an unset value
 * reads as empty rather than null; N_WAY and N_ORDER are kept as strings as well.
 */
package com.brabelor.para.bi.cashitem.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 现金类别（T_P_AB_CASH_ITEM）
 */
public class CashItem extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	private String c_DV_DATE_TYPE = "";
	private String c_CASH_ITEM_CODE = "";
	private String n_WAY = "";
	private String c_CASH_ITEM_NAME = "";
	/**
	 * Code of the parent item; the tree-view SQL finds parents through this column.
	 */
	private String c_CASH_ITEM_P = "";
	private String n_ORDER = "";


	public String getC_DV_DATE_TYPE() {
		return c_DV_DATE_TYPE;
	}
	public void setC_DV_DATE_TYPE(String c_DV_DATE_TYPE) {
		this.c_DV_DATE_TYPE = c_DV_DATE_TYPE;
	}
	public String getC_CASH_ITEM_CODE() {
		return c_CASH_ITEM_CODE;
	}
	public void setC_CASH_ITEM_CODE(String c_CASH_ITEM_CODE) {
		this.c_CASH_ITEM_CODE = c_CASH_ITEM_CODE;
	}
	public String getN_WAY() {
		return n_WAY;
	}
	public void setN_WAY(String n_WAY) {
		this.n_WAY = n_WAY;
	}
	public String getC_CASH_ITEM_NAME() {
		return c_CASH_ITEM_NAME;
	}
	public void setC_CASH_ITEM_NAME(String c_CASH_ITEM_NAME) {
		this.c_CASH_ITEM_NAME = c_CASH_ITEM_NAME;
	}
	public String getC_CASH_ITEM_P() {
		return c_CASH_ITEM_P;
	}
	public void setC_CASH_ITEM_P(String c_CASH_ITEM_P) {
		this.c_CASH_ITEM_P = c_CASH_ITEM_P;
	}
	public String getN_ORDER() {
		return n_ORDER;
	}
	public void setN_ORDER(String n_ORDER) {
		this.n_ORDER = n_ORDER;
	}
}

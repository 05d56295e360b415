/*
 * Adds to CashItem the mapping columns that a portfolio gives an item in T_P_AB_CASH_ITEM_RELA.
 * CashItemAdmin sets them from the result set, and they become null when an item has no mapping.
 */
package com.brabelor.para.bi.cashitem.pojo;

import com.brabelor.para.bi.cashitem.pojo.CashItem;

/**
 * 现金类别查询结果
 */
public class CashItemQuery extends CashItem {

	private static final long serialVersionUID = 1L;
	private String c_CA_CODE = "";
	private String c_MKT_CODE = "";
	private String c_DV_APP_SCOPE = "";


	public String getC_CA_CODE() {
		return c_CA_CODE;
	}
	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}
	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}
	public String getC_DV_APP_SCOPE() {
		return c_DV_APP_SCOPE;
	}
	public void setC_DV_APP_SCOPE(String c_DV_APP_SCOPE) {
		this.c_DV_APP_SCOPE = c_DV_APP_SCOPE;
	}
}

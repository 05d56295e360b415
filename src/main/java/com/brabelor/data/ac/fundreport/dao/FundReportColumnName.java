/*
 * Maps each constant to a column name string, which toString returns for use in SQL.
 */
package com.brabelor.data.ac.fundreport.dao;

public enum FundReportColumnName {

	id("C_IDEN"),
	c_CASH_ITEM_CODE("C_CASH_ITEM_CODE"),
	c_CASH_ITEM_NAME("C_CASH_ITEM_NAME"),
	c_CASH_ITEM_P("C_CASH_ITEM_P"),
	c_DV_DATE_TYPE("C_DV_DATE_TYPE"),
	n_ORDER("N_ORDER"),
	n_WAY("N_WAY"),
	c_DV_SUM_TYPE("C_DV_SUM_TYPE"), // 科目类型
	/**
	 * Has no column name, so toString yields an empty string.
	 */
	c_DESC(""); // 科目描述
	
	private String value = "";

	private FundReportColumnName(String value) {
		this.value = value;
	}
	public String toString()
	{
		return value.toString();
	}
}

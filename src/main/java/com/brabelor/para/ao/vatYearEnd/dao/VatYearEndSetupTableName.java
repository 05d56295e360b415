/*
 * Names the setup's main table and its recycle table; toString gives the physical name.
 */
package com.brabelor.para.ao.vatYearEnd.dao;

public enum VatYearEndSetupTableName
{
	tableInfo("T_P_AO_VAT_YEAREND"), 
	recycle("R_P_AO_VAT_YEAREND_R");

	private String value;

	VatYearEndSetupTableName(String value)
	{
		this.value = value;
	}

	public String toString()
	{
		return value.toString();
	}
}

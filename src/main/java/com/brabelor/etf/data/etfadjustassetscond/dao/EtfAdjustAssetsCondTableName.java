/*
 * Holds the single table name; toString returns it, so the constant can be concatenated straight
 * into SQL text.
 */
package com.brabelor.etf.data.etfadjustassetscond.dao;

public enum EtfAdjustAssetsCondTableName {
	tableInfo("T_R_FR_ETFAJASSETS_COND");
	
	private String value;
	
	private EtfAdjustAssetsCondTableName(String value) {
		this.value = value;
	}
	
	public String toString() {
		return value.toString();
	}
}

/*
 * Enum constants carry the database column names of the adjustment-condition table, used by the
 * condition DAO and its SQL builder.
 */
package com.brabelor.etf.data.etfadjustassetscond.dao;

public enum EtfAdjustAssetsAondColumnName {
	id("C_IDEN"),
	c_ITEM_CODE("C_ITEM_CODE"),
	c_ITEM_NAME("C_ITEM_NAME"),
	c_ITEM_VALUE("C_ITEM_VALUE"),
	c_VALUE_TYPE("C_VALUE_TYPE"),
	c_DEFAULT_VALUE("C_DEFAULT_VALUE"),
	c_LOGICAL_JUDGMENT("C_LOGICAL_JUDGMENT");
	
	private String value;
	
	private EtfAdjustAssetsAondColumnName(String value) {
		this.value = value;
	}
	
	/**
	 * Returns the stored column name, not the constant's own name, so id yields C_IDEN in SQL text
	 * and in ResultSet lookups.
	 */
	public String toString() {
		return value.toString();
	}
}

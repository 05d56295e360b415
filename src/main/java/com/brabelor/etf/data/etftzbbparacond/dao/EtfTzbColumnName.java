/*
 * Maps each EtfTzb property name to its column; toString returns the column name, which the DAO
 * and SQL builder use.
 */
package com.brabelor.etf.data.etftzbbparacond.dao;

/**
 * ETF台账报表参数条件字段名枚举类；常量名即pojo的属性名
 */
public enum EtfTzbColumnName {
	/**
	 * The id property maps to C_IDEN, so a condition must use C_IDEN, not id, to match this
	 * column.
	 */
	id("C_IDEN"),
	c_ITEM_CODE("C_ITEM_CODE"),
	c_ITEM_NAME("C_ITEM_NAME"),
	c_ITEM_VALUE("C_ITEM_VALUE"),
	c_PORT_INFO("C_PORT_INFO");

	private String value;

	private EtfTzbColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}

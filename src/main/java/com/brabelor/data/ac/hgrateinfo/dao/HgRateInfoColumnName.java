package com.brabelor.data.ac.hgrateinfo.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum HgRateInfoColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_TD_NO("C_TD_NO"),
	d_TRADE("D_TRADE"),
	d_START("D_START"),
	d_END("D_END"),
	d_PERIOD_BEGIN("D_PERIOD_BEGIN"),
	n_RATE("N_RATE"),
	n_MONEY("N_MONEY"),
	n_INCOME("N_INCOME"),
	/**
	 * The property id is read and written through column C_IDEN; the two constants below have no
	 * column.
	 */
	id("C_IDEN"),
	startUseDate(""),
	endUseDate("");

	private String value;

	HgRateInfoColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}

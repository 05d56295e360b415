/*
 * Maps each field-style constant to a database column name; toString returns that stored name, not
 * the constant's identifier.
 */
package com.brabelor.bookSubMap.dao;

public enum SubMapColumnName {
	c_PORT_CODE("C_PORT_CODE"), c_KM_CODE("C_KM_CODE"), c_CROP(
			"C_CROP"), c_ZZKM(
					"C_ZZKM"), c_PRODUCT(
							"C_PRODUCT"), c_UNIT_RELE(
									"C_UNIT_RELE"),

	c_DETAIL("C_DETAIL"), c_MANAGE("C_MANAGE"), c_CHANNEL(
			"C_CHANNEL"), c_CBLRZX(
					"C_CBLRZX"), c_RULE_NAME(
							"C_RULE_NAME"), c_CONT_RELA(
									"C_CONT_RELA"),

	c_BUDG_CNT(
			"C_BUDG_CNT"), c_BACK_SEG("C_BACK_SEG"), c_KH_BOOKS(
					"C_KH_BOOKS"), c_ID(
							"C_ID"), c_GROUP_ID("C_GROUP_ID"), 

	/**
	 * From here the constant names differ from their columns; for example, id converts to C_IDEN
	 * and operator to C_CHECK_BY.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"), auditDate("C_CHECK_TIME"), modifier(
			"C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"), auditState("N_CHECK_STATE"),

	/**
	 * These two hold an empty value instead of a column name.
	 */
	startUseDate(""), endUseDate("");

	private String value;

	private SubMapColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}

package com.brabelor.data.ac.syhhformula.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum SyhhFormulaColumnName {
	/**
	 * C_IDEN_RELA links a formula row to its swap trade. The deletes in SyhhFormulaDao key on it.
	 */
	c_IDEN_RELA("C_IDEN_RELA"),
	n_AGREED_RATIO("N_AGREED_RATIO"),
	n_BASELINE_RATIO("N_BASELINE_RATIO"),
	n_LIMIT_RATIO("N_LIMIT_RATIO"),
	n_AUXILIARY_RATE("N_AUXILIARY_RATE"),
	c_FX("C_FX"),
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	/**
	 * Only these two properties have no column. The audit fields above do map to columns.
	 */
	startUseDate(""),
	endUseDate("");

	private String value;

	SyhhFormulaColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}

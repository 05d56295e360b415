package com.brabelor.dict.deexp.dao;

public enum DeExpColumnName {
	c_EXP_CODE("C_EXP_CODE"),
	c_EXP_NAME("C_EXP_NAME"),
	c_DV_EXP_TYPE("C_DV_EXP_TYPE"),
	c_VALUE("C_VALUE");

	private String value;

	private DeExpColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Yields the exact database column name, so callers can splice the constant straight into
		// SQL text.
		return value.toString();
	}
}

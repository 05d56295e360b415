package com.brabelor.data.ac.interesttoacc.dao;

/**
 * Maps enum constants to database column names; toString returns the column name, so joining a
 * constant into a string gives that column's name.
 */
public enum InterestToAccColumnName {

	c_IDEN_RELA("C_IDEN_RELA"),
	d_TO_ACC("D_TO_ACC"), 
	d_JZ_RATE("D_JZ_RATE"), 
	n_ACC_MONEY("N_ACC_MONEY"),
	c_ACC_CODE("C_ACC_CODE"),
	c_INTEREST_STYLE_CODE("C_INTEREST_STYLE_CODE"),
	/**
	 * The constant named id stands for column C_IDEN.
	 */
	id("C_IDEN");
	

	private String value;

	private InterestToAccColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}

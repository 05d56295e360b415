/*
 * Maps the enum constant userInfo to table T_D_AC_GPHG_INTEREST, which toString returns.
 */
package com.brabelor.data.ac.interesttoacc.dao;

public enum InterestToAccTableName {

	userInfo("T_D_AC_GPHG_INTEREST"),;

	private String value;

	private InterestToAccTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}

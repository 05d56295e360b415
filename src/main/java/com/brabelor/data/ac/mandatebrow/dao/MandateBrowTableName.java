/*
 * Names the single report table, and toString returns its database name.
 */
package com.brabelor.data.ac.mandatebrow.dao;

public enum MandateBrowTableName {

	mandateBrow("T_R_FR_ASSET_MANDATE");
	

	private String value;

	private MandateBrowTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}

	

}

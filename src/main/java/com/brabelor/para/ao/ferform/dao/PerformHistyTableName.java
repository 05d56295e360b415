package com.brabelor.para.ao.ferform.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum PerformHistyTableName {
	/**
	 * userInfo is the history table the selects and deletes read and clear; recycle goes to
	 * getRecycleTableName.
	 */
	userInfo("T_P_AO_PERFORM_HISTY"),
	recycle("R_P_AO_PERFORM_HISTY_R");

	private String value;

	private PerformHistyTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}

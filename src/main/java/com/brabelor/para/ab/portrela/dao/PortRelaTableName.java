/*
 * Holds the main and recycle table names of port relations; toString returns the stored name.
 */
package com.brabelor.para.ab.portrela.dao;

public enum PortRelaTableName {
	userInfo("T_P_AB_PORT_RELA"),
	recycle("R_P_AB_PORT_RELA_R");

	private String value;
	private PortRelaTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}

/*
 * Holds the main and recycle table names of port-account relations; toString returns the stored
 * name.
 */
package com.brabelor.para.ab.portrelacash.dao;

public enum PortRelaCashTableName {
	userInfo("T_P_AB_PORT_ACC_RELA"),
	recycle("R_P_AB_PORT_ACC_RELA_R");

	private String value;
	private PortRelaCashTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}

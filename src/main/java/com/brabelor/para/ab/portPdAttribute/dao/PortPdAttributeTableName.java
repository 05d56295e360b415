/*
 * Holds the main and recycle table names for the product-attribute SQL builder; toString returns
 * the stored name.
 */
package com.brabelor.para.ab.portPdAttribute.dao;

public enum PortPdAttributeTableName {
	userInfo("T_P_AB_PORT_PD"),
	recycle("R_P_AB_PORT_PD_R");

	private String value;
	private PortPdAttributeTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}

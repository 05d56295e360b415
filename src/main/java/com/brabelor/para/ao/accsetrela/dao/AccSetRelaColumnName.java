/*
 * Maps each relation property to its upper-case database column name, which toString returns.
 */
package com.brabelor.para.ao.accsetrela.dao;

public enum AccSetRelaColumnName {
	c_DV_CON("C_DV_CON"),
	c_DV_RELA("C_DV_RELA"),
	c_CONTENT("C_CONTENT"),
	c_IDEN_RELA("C_IDEN_RELA"),
	id("C_IDEN");
	private String value;
	AccSetRelaColumnName(String value){
		this.value = value;
	}
	@Override
	public String toString() {
		return value.toString();
	}
}

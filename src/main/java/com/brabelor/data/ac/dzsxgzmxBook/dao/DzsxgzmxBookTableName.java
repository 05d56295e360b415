/*
 * Gives the physical name of the book table used by the SQL builder.
 */
package com.brabelor.data.ac.dzsxgzmxBook.dao;

public enum DzsxgzmxBookTableName {
	userInfo("T_D_AC_DZSX_GZMXBOOK");
	private String value;
	private DzsxgzmxBookTableName(String value){
		this.value = value;
	}
	public String toString() {
		return value.toString();
	}
}

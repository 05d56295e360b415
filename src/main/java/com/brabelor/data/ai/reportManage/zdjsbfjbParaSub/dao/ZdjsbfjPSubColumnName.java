/*
 * Maps each child-row property name to its column name. The SQL builder looks constants up with
 * valueOf, so constant names must match property names exactly, id included.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.dao;

public enum ZdjsbfjPSubColumnName {
	id("C_IDEN"), c_IDEN_RELA("C_IDEN_RELA"),c_MKT_CODE("C_MKT_CODE"), 
		c_SEC_VAR_CODE("C_SEC_VAR_CODE"), n_RATIO_ZDJSBFJ("N_RATIO_ZDJSBFJ"), n_RATIO_ZQHG("N_RATIO_ZQHG");

	private String value;

	ZdjsbfjPSubColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return value.toString();
	}
}

/*
 * Names the live child-row table and its recycle table; toString returns the wrapped table name.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.dao;

public enum ZdjsbfjPSubTableName {
	userInfo("T_R_RM_ZDJSBFJB_PARA_RELA"), recycle("R_R_RM_ZDJSBFJB_PARA_RELA_R");

	private String value;

	ZdjsbfjPSubTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return value.toString();
	}

}

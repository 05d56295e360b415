/*
 * Maps the keys used by SecMktSqlBuilder to physical table names, which toString returns.
 */
package com.brabelor.data.mp.secmkt.dao;

/** 表名枚举定义 */
public enum SecMktTableName {
	
	/**行情信息*/
	userInfo("T_D_MP_SEC_MKT"),
	
	recycle("R_D_MP_SEC_MKT_R");
	
	private String value;

	private SecMktTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
	
}

/*
 * Names the business table and its recycle table for the equity builder; toString returns the
 * stored table name.
 */
package com.brabelor.para.ab.assequ.dao;

public enum AssEquTablename {
	
	/**业务表名*/ 
	userInfo("T_P_AB_ASS_EQU"),
	/**回收站中的表名*/ 
	recycle("R_P_AB_ASS_EQU_R");
	
	private String value;

	// 构造函数，枚举类型只能为私有
	private AssEquTablename(String value) {
		this.value = value;

	}

	public String toString() {
		return this.value.toString();
	}
}

/*
 * Maps table constants to physical names through toString, e.g. userInfo gives
 * T_P_AO_FI_ACT_METHOD.
 */
package com.brabelor.para.ao.fiactmethod.dao;

/**
 * <p>Title: 定义投资成本计算方法表名常量映射</p>
 *
 */

public enum FiActMethodTableName {
	userInfo("T_P_AO_FI_ACT_METHOD"),
	recycle("R_P_AO_FI_ACT_METHOD_R");
	
	private String value;
	
	FiActMethodTableName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString(){
		return value.toString();
	}
}

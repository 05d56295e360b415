/*
 * Supplies table names through toString; userInfo names the account-set relation table.
 */
package com.brabelor.para.ao.accsetrela.dao;

public enum AccSetRelaTableName {
	userInfo("T_P_AO_ACC_SET_RELA"),//核算设置对照关系
	recycle("");
	private String value;
	AccSetRelaTableName(String value){
		this.value = value;
	}
	@Override
	public String toString() {
		return value.toString();
	}
}

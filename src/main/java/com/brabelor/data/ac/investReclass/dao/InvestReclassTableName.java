/*
 * Names the two tables the DAO uses; toString returns the physical table name that the SQL
 * builders concatenate into statements.
 */
package com.brabelor.data.ac.investReclass.dao;

public enum  InvestReclassTableName {
	
	//T_D_AC_TRADE_RECLS	投资重分类 表名
	reclass("T_D_AC_TRADE_RECLS"),
	//T_D_AC_TRADE_SE		证券转换(证券转换) 表名
	zqzh("T_D_AC_TRADE_SE");
	
	private String value;

	private InvestReclassTableName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
	
}

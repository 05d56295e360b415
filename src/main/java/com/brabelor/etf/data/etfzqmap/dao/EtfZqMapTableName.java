/*
 * Holds the mapping table name. toString returns it for direct concatenation into SQL.
 */
package com.brabelor.etf.data.etfzqmap.dao;

public enum EtfZqMapTableName {
	tableInfo("t_p_aa_etf_zqmap");
	
	private String value;
	
	
	private EtfZqMapTableName(String value){
		this.value = value;
	}
	@Override
	public String toString(){
		return value.toString();
	}
}

/*
 * Maps property names to table column names. Constants with an empty string map to no column name.
 */
package com.brabelor.etf.data.etfzqmap.dao;

public enum EtfZqMapColumnName {
	id("C_IDEN"),
	c_SH_CODE("C_SH_CODE"),
	c_SZ_CODE("C_SZ_CODE"),
	n_MEMBER("N_MEMBER"),
	c_YHJ_CODE("C_YHJ_CODE"),
	
	
	endUseDate(""),
	startUseDate(""),
	creator(""),
	createDate(""),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");
	
	
	
	private String value;
	
	
	private EtfZqMapColumnName(String value){
		this.value = value;
	}
	@Override
	public String toString(){
		// Returns the column name, so constants can be concatenated straight into SQL, as the
		// DAO's hand-written queries do.
		return value.toString();
	}
}

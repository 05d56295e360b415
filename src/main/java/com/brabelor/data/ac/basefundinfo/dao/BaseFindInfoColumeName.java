/*
 * Maps each property name to a database column name returned by toString, which
 * BaseFundInfoBuilder reads through DBNameResolver and also concatenates straight into SQL.
 */
package com.brabelor.data.ac.basefundinfo.dao;

public enum BaseFindInfoColumeName {
	/**主键ID*/
	id("C_IDEN"),
	/**母体唯一编号*/
	c_FUND_ID("C_FUND_ID"),
	/**原始编号*/
	c_FUND_CODE("C_FUND_CODE"),
	/**产品名称*/
	c_FUND_NAME("C_FUND_NAME"),
	/**简称*/
	c_FUND_NAME_ST("C_FUND_NAME_ST"),
	/**开始时间*/
	d_FUND_BEGIN("D_FUND_BEGIN"),
	/**结束时间*/
	d_FUND_END("D_FUND_END"),
	/**托管代码*/
	c_DC_CODE("C_DC_CODE"),
	/**更新时间*/
	modifyDate("C_UPDATE_TIME"),
	/**开放式/封闭式*/
	c_FUND_BUILDTYPE("C_FUND_BUILDTYPE"),
    /**控制方案代码*/
    c_PLAN_CODE("C_PLAN_CODE"),
    /**复核状态*/
    c_CHECK_STATE("C_CHECK_STATE"),
	
	/**
	 * These constants carry an empty column name, so valueOf still accepts the names but toString
	 * returns an empty string.
	 */
	endUseDate(""),
	
	startUseDate(""),
	
	creator(""),
	
	createDate(""),
	
	operator(""),
	
	auditDate(""),
	
	/**修改人*/
	modifier(""),
	
	auditState("");
	
	
	/**
	 * @param value 对应的数据库列名
	 */
	private BaseFindInfoColumeName(String value){
		this.value=value;
	}
	
	private String value;
	
	@Override
	public String toString(){
		// Every constant passes a literal to the constructor, so value is never null here.
		return this.value.toString();
	}
}

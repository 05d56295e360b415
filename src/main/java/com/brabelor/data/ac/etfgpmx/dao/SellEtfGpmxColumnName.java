/*
 * Maps bean-style property names to database column names for SellEtfGpmxSqlBuilder, which looks
 * constants up by name with valueOf.
 */
package com.brabelor.data.ac.etfgpmx.dao;

/**
 * 赎回成分券明细实体属性对应数据表字段名称
 */
public enum SellEtfGpmxColumnName {

	d_SJRQ("D_SJRQ"),
	c_CPMC("C_CPMC"),
	c_CPDM("C_CPDM"),
	c_CJBH("C_CJBH"),
	c_ETF_CODE("C_ETF_CODE"),
	c_GPDM("C_GPDM"),
	c_ETF_GPSCID("C_ETF_GPSCID"),
	n_FL("N_FL"),
	c_SSBZ("C_SSBZ"),
	n_LZS("N_LZS"),
	n_YCJSL("N_YCJSL"),
	n_YCJJE("N_YCJJE"),
	n_YCJFY("N_YCJFY"),
	n_WCJSL("N_WCJSL"),
	c_SFTP("C_SFTP"),
	n_GPSPJ("N_GPSPJ"),
	n_WBQJE("N_WBQJE"),
	n_WBQFY("N_WBQFY"),
	n_BQJE("N_BQJE"),
	/**
	 * Only the name auditState, not n_CHECK_STATE, resolves to the column N_CHECK_STATE.
	 */
	auditState("N_CHECK_STATE"),
	c_CJRQ("C_CJRQ");
	
	private String value;
	
	private SellEtfGpmxColumnName(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}

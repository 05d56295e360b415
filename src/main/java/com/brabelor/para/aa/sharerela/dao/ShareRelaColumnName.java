package com.brabelor.para.aa.sharerela.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum ShareRelaColumnName {
	/**
	 * C_IDEN_RELA holds the ShareConversion id. getShareRelaByGZBSql matches it against
	 * shareConversion.getId().
	 */
	c_IDEN_RELA("C_IDEN_RELA"),
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	d_CONVERT("D_CONVERT"),
	c_CONVERT_BASE("C_CONVERT_BASE"),
	n_CONVERT_DWJZ("N_CONVERT_DWJZ"),
	n_CONVERT_ZCJZ("N_CONVERT_ZCJZ"),
	n_CONVERT_SSZB("N_CONVERT_SSZB"),
	n_CONVERT_ZSHDWJZ("N_CONVERT_ZSHDWJZ"),
	c_DATA_IDF("C_DATA_IDF"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private ShareRelaColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}

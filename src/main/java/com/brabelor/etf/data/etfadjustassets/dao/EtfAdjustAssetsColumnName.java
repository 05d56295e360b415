/*
 * Maps each EtfAdjustAssets property to its column; getColumnNameByProperty finds a constant by
 * name through valueOf, while query conditions match the column text that toString returns.
 */
package com.brabelor.etf.data.etfadjustassets.dao;

/**
 * ETF基金调整资产净值字段名枚举类；常量名即pojo的属性名
 */
public enum EtfAdjustAssetsColumnName {
	/**
	 * The key column C_IDEN is reached through the property name id.
	 */
	id("C_IDEN"),
	c_PORT_CODE("C_PORT_CODE"),
	d_MP("D_MP"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_NAME("C_SEC_NAME"),
	c_KEY_CODE("C_KEY_CODE"),
	c_KM_CODE("C_KM_CODE"),
	c_DF_MODE("C_DF_MODE"),
	c_HQGZ("C_HQGZ"),
	d_ADJUST("D_ADJUST"),
	d_ESP("D_ESP"),
	n_AMOUNT("N_AMOUNT"),
	n_PORT_COST("N_PORT_COST"),
	n_PORT_MV("N_PORT_MV"),
	n_PORT_IV("N_PORT_IV"),
	n_XZ_PRICE("N_XZ_PRICE"),
	n_XZ_PORT_IV("N_XZ_PORT_IV"),
	n_DIF_PORT_IV("N_DIF_PORT_IV");

	private String value;

	private EtfAdjustAssetsColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}

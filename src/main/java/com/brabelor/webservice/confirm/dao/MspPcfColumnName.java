package com.brabelor.webservice.confirm.dao;

/**
 * 推送 PCF 数据查询结果的字段枚举类.
 */
public enum MspPcfColumnName {
	/** 组合代码 */
	c_port_code("C_PORT_CODE"),
	/** 指标编码 */
	code("CODE"),
	/** 指标值 */
	value("VALUE"),
	/** 统计日期 */
	d_aststat("D_ASTSTAT"),
	/** 市场代码 */
	c_mkt_code("C_MKT_CODE"),
	/** 证券市场代码 */
	c_sec_mkt_code("C_SEC_MKT_CODE"),
	/** 数量 */
	n_amount("N_AMOUNT"),
	/** 本币成本 */
	n_port_cost("N_PORT_COST"),
	/** 本币市值 */
	n_port_mv("N_PORT_MV"),
	/** 原币成本 */
	n_orig_cost("N_ORIG_COST"),
	/** 原币市值 */
	n_orig_mv("N_ORIG_MV"),
	/** 收盘价 */
	n_close_price("N_CLOSE_PRICE"),
	/** 估值汇率 */
	n_va_rate("N_VA_RATE"),
	/** 原币种 */
	ori_dc_code("ORI_DC_CODE"),
	/** 目标币种 */
	obj_dc_code("OBJ_DC_CODE"),
	/** 汇率 */
	rate("RATE");

	private String columnName;

	private MspPcfColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * Returns the upper-case column label, not the constant name. For example, n_port_mv prints as
	 * "N_PORT_MV". Use name() for the constant itself.
	 */
	@Override
	public String toString() {
		return columnName.toString();
	}
}

/*
 * Maps each asset-allocation report pojo property (the constant's name) to the result-set column
 * it is read from (toString). Every constant except id uses its own name with the leading letter
 * upper-cased as its column; id reads C_IDEN.
 */
package com.brabelor.data.ai.zcpzbb.dao;

/**
 * 组合资产配置报表列名：常量名为报表pojo属性名，toString为查询结果的列名
 */
public enum ZcpzbbColumnName {
	id("C_IDEN"),
	c_BZ("C_BZ"),
	c_DV_NAME("C_DV_NAME"),
	c_JHLX("C_JHLX"),
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_NAME("C_PORT_NAME"),
	c_PORT_TYPE("C_PORT_TYPE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_STR("C_STR"),
	c_TGR("C_TGR"),
	d_QSYZSJ("D_QSYZSJ"),
	n_FZ_ZJZBL("N_FZ_ZJZBL"),
	n_GDSYX_ZJZBL("N_GDSYX_ZJZBL"),
	n_GP_ZJZBL("N_GP_ZJZBL"),
	n_LDXZP_ZJZBL("N_LDXZP_ZJZBL"),
	n_PORT_MV("N_PORT_MV"),
	n_QMDWJZ("N_QMDWJZ"),
	n_QMZCFE("N_QMZCFE"),
	n_QMZCJZ("N_QMZCJZ"),
	n_QTZC_ZJZBL("N_QTZC_ZJZBL"),
	n_QYLCP_ZJZBL("N_QYLCP_ZJZBL"),
	n_TDZCGLJHXYLJ_ZJZBL("N_TDZCGLJHXYLJ_ZJZBL"),
	n_TDZCGLJH_ZJZBL("N_TDZCGLJH_ZJZBL"),
	n_VA_PRICE("N_VA_PRICE"),
	n_XTCP_ZJZBL("N_XTCP_ZJZBL"),
	n_XTXCPYLJ_ZJZBL("N_XTXCPYLJ_ZJZBL"),
	n_YHLCCPXYLJ_ZJZBL("N_YHLCCPXYLJ_ZJZBL"),
	n_YHLC_ZJZBL("N_YHLC_ZJZBL"),
	n_ZQJHXYLJ_ZJZBL("N_ZQJHXYLJ_ZJZBL"),
	n_ZQJH_ZJZBL("N_ZQJH_ZJZBL");

	/**
	 * Set once by the constructor and never reassigned.
	 */
	private String value;

	private ZcpzbbColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Returns the column, not name(): for n_PORT_MV, name() gives "n_PORT_MV" and toString
		// gives "N_PORT_MV".
		return value.toString();
	}
}

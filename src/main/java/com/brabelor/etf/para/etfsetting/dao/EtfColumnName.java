/*
 * Maps each Etf property name to its column in T_P_AA_ETF; toString gives the column name. The SQL
 * builder resolves properties through valueOf, so a constant's name must match the pojo property
 * exactly.
 */
package com.brabelor.etf.para.etfsetting.dao;

/**
 * ETF参数字段名枚举类；常量名即pojo的属性名
 */
public enum EtfColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_TRADE_CODE("C_TRADE_CODE"),
	c_SR_CODE("C_SR_CODE"),
	c_SF_CODE("C_SF_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_ETF_TYPE("C_ETF_TYPE"),
	c_DV_BOOK_MODE("C_DV_BOOK_MODE"),
	c_DV_SUPPLY_MODE("C_DV_SUPPLY_MODE"),
	c_GZJG_TYPE("C_GZJG_TYPE"),
	c_KF_CW("C_KF_CW"),
	c_KF_CW_MODE("C_KF_CW_MODE"),
	c_RATE_SR("C_RATE_SR"),
	c_RTGS_WAY("C_RTGS_WAY"),
	n_CONFIRM("N_CONFIRM"),
	n_BASE_AMOUNT("N_BASE_AMOUNT"),
	n_COUPONS_WEIGHT("N_COUPONS_WEIGHT"),
	n_INFER_PROTION("N_INFER_PROTION"),
	c_DESC("C_DESC"),
	/**
	 * The shared audit and lifecycle properties from here down map to the standard columns C_IDEN,
	 * D_BEGIN, D_END and the check and update columns.
	 */
	id("C_IDEN"),
	startUseDate("D_BEGIN"),
	endUseDate("D_END"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private EtfColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}

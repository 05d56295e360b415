package com.brabelor.data.ai.impairment.dao;

/**
 * Maps pojo-style names to database column names; toString yields the column name.
 */
public enum ImpairmentColumnName {
	/**
	 * Primary key column.
	 */
	id("C_IDEN"),// 主键
	c_PORT_CODE("C_PORT_CODE"),// 组合代码
	d_DATETIME("D_DATETIME"),// 统计日期
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),// 品种代码
	c_SEC_CODE("C_SEC_CODE"),// 证券代码
	c_KM_CODE("C_KM_CODE"),// 科目代码
	c_MKT_CODE("C_MKT_CODE"),// 市场
	c_DC_CODE("C_DC_CODE"),// 借贷方向
	c_DTA_CODE("C_DTA_CODE"),// 币种
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),// 发行方式
	n_POSITION_AMOUNT("N_POSITION_AMOUNT"),// 持仓量
	n_POSITION_MONEY("N_POSITION_MONEY"),// 持仓金额
	n_UNIT_MONEY("N_UNIT_MONEY"),// 单位面值
	n_APPRECIATION_VALUE("N_APPRECIATION_VALUE"),// 升值（贬值）
	n_IMPAIRMENT_PROVISION("N_IMPAIRMENT_PROVISION"),// 发生计提减值额
	n_PRICE_CLOSE("N_PRICE_CLOSE"),// 持仓移动平均收盘净价
	n_PRICE_SUM("N_PRICE_SUM"),// 持仓收盘净价累计
	d_HIGHER_DAY("D_HIGHER_DAY"),// 持仓收盘净价最高日
	n_HIGHER_PRICE("N_HIGHER_PRICE"),// 持仓收盘净价最高价
	n_IMPAIRMENT_PRICE("N_IMPAIRMENT_PRICE"),// 减值价格
	n_ACCRUED_PRICE("N_ACCRUED_PRICE"),// 应计价格
	/**
	 * Add new columns before this terminator and keep the trailing semicolon.
	 */
	c_EXPLAIN("C_EXPLAIN");// 说明

	private ImpairmentColumnName(String value) {
		this.value = value;
	}

	private String value;

	public String toString() {
		return this.value.toString();
	}
}

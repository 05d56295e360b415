/*
 * Maps each settlement-rule property name to the database column that stores it. toString yields
 * the column name, so printing or concatenating a constant gives the column, not the constant's
 * name.
 */
package com.brabelor.etf.para.etfjz.dao;

/********************************************************************
 * 
 * 模块名称：ETF模块 .<br>
 * 
 * 类功能说明：* ETF参数-交收规则 . <br>
 * 
 ********************************************************************/
public enum EtfJzColumnName {

	/**
	 * 
	 * 组合群
	 * 
	 */
	c_PORT_CODE("C_PORT_CODE"),

	/**
	 * 
	 * 交收类型
	 * 
	 */
	c_DV_SETT_TYPE("C_DV_SETT_TYPE"),

	/**
	 * 
	 * 节假日类型
	 * 
	 */
	c_DT_CODE("C_DT_CODE"),

	/**
	 * 
	 * 交易日节假日
	 * 
	 */
	c_HDAY_CODE("C_HDAY_CODE"),

	/**
	 * 
	 * 辅助日节假日
	 * 
	 */
	c_HDAY_CODE_AIDE("C_HDAY_CODE_AIDE"),

	/**
	 * 
	 * 基准日期
	 * 
	 */
	c_BASE_DATE("C_BASE_DATE"),

	/**
	 * 
	 * 交易日加
	 * 
	 */
	n_SETT("N_SETT"),

	/**
	 * 
	 * 辅助日加
	 * 
	 */
	n_SETT_AIDE("N_SETT_AIDE"),

	/**
	 * 
	 * 日历信息
	 * 
	 */
	c_CA_CODE("C_CA_CODE"),

	/**
	 * 
	 * 描述
	 * 
	 */
	c_DESC("C_DESC"),

	/**
	 * 
	 * 生效日期
	 * 
	 */
	d_BEGIN("D_BEGIN"),

	/**
	 * 
	 * 失效日期
	 * 
	 */
	d_END("D_END"),

	/**
	 * 
	 * 券种类别
	 * 
	 */
	c_WAY("C_WAY"),

	/**
	 * 
	 * 分红提款天数
	 * 
	 */
	c_DV_TBK_TN("C_DV_TBK_TN"),

	/**
	 * 
	 * 分红解冻天数
	 * 
	 */
	c_DV_JZTS_NW("C_DV_JZTS_NW"),

	/**
	 * 
	 * 交收方式
	 * 
	 */
	c_SETT_WAY("C_SETT_WAY"),

	/**
	 * 
	 * 市场代码
	 * 
	 */
	c_MKT_CODE("C_MKT_CODE"),

	/**
	 * 标识
	 * 
	 */
	id("C_IDEN"),

	/**
	 * 生效日期
	 * 
	 */
	startUseDate("D_BEGIN"),

	/**
	 * 失效日期
	 * 
	 */
	endUseDate("D_END"),

	/**
	 * 操作者
	 * 
	 */
	operator("C_CHECK_BY"),

	/**
	 * 审核日期
	 * 
	 */
	auditDate("C_CHECK_TIME"),

	/**
	 * 修改者
	 * 
	 */
	modifier("C_UPDATE_BY"),

	/**
	 * 修改日期
	 * 
	 */
	modifyDate("C_UPDATE_TIME"),

	/**
	 * 审核状态
	 * 
	 */
	auditState("N_CHECK_STATE");

	/**
	 * This is the column name for the constant. d_BEGIN and startUseDate both hold D_BEGIN, and
	 * d_END and endUseDate both hold D_END, so two property names reach the same column.
	 */
	private String value;

	EtfJzColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		// Returns the column name rather than the constant name: c_PORT_CODE.toString() gives
		// "C_PORT_CODE", and operator.toString() gives "C_CHECK_BY".
		return value.toString();
	}

}

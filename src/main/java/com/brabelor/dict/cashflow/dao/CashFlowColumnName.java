/*
 * Maps each cash-flow property name, used as the constant name, to its column name, which toString
 * returns. The final group maps the shared audit properties to the common audit columns.
 */
package com.brabelor.dict.cashflow.dao;

/**
 * 现金流量字段枚举类.
 */
public enum CashFlowColumnName {
	/** 现金流量代码 */
	c_CASH_FLOW_CODE("C_CASH_FLOW_CODE"),
	/** 现金流量名称 */
	c_CASH_FLOW_NAME("C_CASH_FLOW_NAME"),
	/** 对外现金流量代码 */
	c_CASH_FLOW_OUT("C_CASH_FLOW_OUT"),
	/** 核算项目 */
	c_DVA_ITEM_CODE("C_DVA_ITEM_CODE"),
	/** 证券品种 */
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	/** 交易方式 */
	c_DT_CODE("C_DT_CODE"),
	/** 费用代码 */
	c_FEE_CODE("C_FEE_CODE"),
	/** 摘要 */
	c_DESC("C_DESC"),
	/** 账户类型 */
	c_DV_ACC_TYPE("C_DV_ACC_TYPE"),
	/** 核算分户 */
	c_DAI_CODE("C_DAI_CODE"),
	/** 方向 */
	n_WAY("N_WAY"),
	/** 金额正负 */
	n_ORIG_MONEY("N_ORIG_MONEY"),
	/**
	 * The generic id, checker, check time, updater and update time properties share column names
	 * with other tables.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String value;

	private CashFlowColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}

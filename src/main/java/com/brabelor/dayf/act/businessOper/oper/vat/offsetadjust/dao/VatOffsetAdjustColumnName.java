package com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.dao;

/**
 * Maps each property name to its column in the offset-adjust table; toString returns the column
 * name, not the constant name.
 */
public enum VatOffsetAdjustColumnName {

	id("C_IDEN"), // 流水号

	c_PORT_CODE("C_PORT_CODE"), // 组合代码

	/**
	 * The property is named for a book date but maps to the adjust-date column.
	 */
	d_BOOK_DATE("D_ADJUST_DATE"), // 账务日期

	c_SEC_CODE("C_SEC_CODE"), // 证券代码

	c_SEC_VAR_CODE("C_SEC_VAR_CODE"), // 证券品种代码

	c_DV_INVEST_CLS("C_DV_INVEST_CLS"), // 投资类别

	c_DTA_CODE("C_DTA_CODE"), // 交易方式代码

	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"), // 发行方式

	c_MKT_CODE("C_MKT_CODE"), // 市场代码

	c_DAI_CODE("C_DAI_CODE"), // 关联单元代码

	c_TAX_WAY("C_TAX_WAY"), // 核算方式
	
	c_TAX_TYPE("C_TAX_TYPE"), // 税费类型

	n_INIT_AMOUNT("N_INIT_AMOUNT"), // 调整金额

	n_DEDU_MONEY("N_DEDU_MONEY"), // 已抵扣余额

	n_DEDU_BAL("N_DEDU_BAL"), // 可抵扣余额

	c_DESC("C_DESC"), // 备注
	
	
	c_DATA_IDF("C_DATA_IDF"), //  数据标识
	

	/**
	 * The operator and audit date properties map to the check columns, not to create columns.
	 */
	operator("C_CHECK_BY"), // 操作人

	auditDate("C_CHECK_TIME"), // 操作日期

	modifier("C_UPDATE_BY"), // 修改人

	modifyDate("C_UPDATE_TIME"), // 修改日期

	auditState("N_CHECK_STATE");// 审核状态

	private String value;

	VatOffsetAdjustColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}

/*
 * Maps each voucher-template-info property name, used as the constant name, to its column.
 * toString gives the column, and VchTplInfoSqlBuilder resolves columns with valueOf(property
 * name), so the names must match exactly.
 */
package com.brabelor.fina.vc.templateinfo.dao;

/**
 * 凭证模板信息字段枚举类.
 */
public enum VchTplInfoColumnName {
	/** 关联记录标识 */
	c_RELA_ID("C_RELA_ID"),
	/** 核算项目代码 */
	c_DAI_CODE("C_DAI_CODE"),
	/** 科目类别 */
	c_DV_KM_CLS("C_DV_KM_CLS"),
	/** 借贷方向 */
	n_WAY("N_WAY"),
	/** 金额方向 */
	n_MONEY_WAY("N_MONEY_WAY"),
	/** 描述 */
	c_DESC("C_DESC"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String value;

	private VchTplInfoColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}

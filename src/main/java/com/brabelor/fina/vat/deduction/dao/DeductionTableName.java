/*
 * Names the plan table, its portfolio relation table and its recycle table; toString returns the
 * physical table name held by each constant.
 */
package com.brabelor.fina.vat.deduction.dao;

/**
 * 增值税抵扣方案表名枚举类.
 */
public enum DeductionTableName {
	/** 抵扣方案表 */
	userInfo("T_F_RM_VAT_DDT_SCH"),
	/** 抵扣方案组合关联表 */
	relaInfo("T_F_RM_VAT_DDT_SCH_REL"),
	/** 回收站 */
	recycle("T_F_RM_VAT_DDT_SCH_R");

	private String value;

	private DeductionTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}

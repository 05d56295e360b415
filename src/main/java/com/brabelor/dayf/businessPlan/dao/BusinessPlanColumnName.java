/*
 * Maps business plan pojo property names to their column names through each constant's toString.
 * The constant names act as lookup keys.
 */
package com.brabelor.dayf.businessPlan.dao;

/**
 * 业务方案表T_E_BUSINESS_PLAN：pojo属性名到列名，getColumnNameByProperty按valueOf取得，
 * 常量名与属性名的拼写一致；没有对应列的属性列名为空
 */
public enum BusinessPlanColumnName {
	c_PLAN_CODE("C_PLAN_CODE"), //方案代码
	c_PLAN_NAME("C_PLAN_NAME"), //方案名称
	c_ITEM_CODE("C_ITEM_CODE"), //项目代码
	c_PLAN_TYPE("C_PLAN_TYPE"), //方案类型
	c_DESC("C_DESC"), //描述
	itemList(""),
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"), //唯一标识
	operator("C_CHECK_BY"), //复核人
	auditDate("C_CHECK_TIME"), //复核时间
	modifier("C_UPDATE_BY"), //更新用户
	modifyDate("C_UPDATE_TIME"), //更新时间
	auditState("N_CHECK_STATE"); //审核状态

	private String value;

	private BusinessPlanColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// value is already a String, so this returns the column name itself, which is "" for
		// itemList, startUseDate and endUseDate.
		return this.value.toString();
	}
}

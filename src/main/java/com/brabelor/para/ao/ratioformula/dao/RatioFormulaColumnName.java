package com.brabelor.para.ao.ratioformula.dao;

/**
 * Maps pojo property names to column names; entries with an empty value, such as ratioList, have
 * no column of their own.
 */
public enum RatioFormulaColumnName {
	c_FORMULA_CODE("C_FORMULA_CODE"), // 比例公式编码
	c_FORMULA_NAME("C_FORMULA_NAME"), // 比例公式名称
	c_DV_RATIO_TYPE("C_DV_RATIO_TYPE"), // 比例公式类型
	c_DV_FLAG("C_DV_FLAG"), // 复合标志(0-自有资金部分,1-融资部分,2-复合)
	c_DESC("C_DESC"), // 比例公式描述
	d_BEGIN("D_BEGIN"), // 生效日期
	d_END("D_END"), // 失效日期
	ratioList(""), // 关联关系
	endUseDate(""), // 近期使用日期
	startUseDate(""), // 具体比例开始日期
	id("C_IDEN"), // 唯一id
	operator("C_CHECK_BY"), // 审批人
	auditDate("C_CHECK_TIME"), // 审批时间
	modifier("C_UPDATE_BY"), // 修改人
	modifyDate("C_UPDATE_TIME"),// 修改时间
	c_YQMS("C_YQMS"),
	auditState("N_CHECK_STATE"), //审核状态
	c_XE_TYPE("c_XE_TYPE");
	private String value;
	private RatioFormulaColumnName (String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}

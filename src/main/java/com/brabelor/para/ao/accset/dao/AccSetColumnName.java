package com.brabelor.para.ao.accset.dao;

/**
 *科目设置数据库实体字段
 */
public enum AccSetColumnName {

	/**
	 * Constants prefixed c_ carry the same name as their column; the audit-trail constants below
	 * map friendlier names onto differently named columns.
	 */
	c_TRUSTEE("C_TRUSTEE"),						// 管理人代码
	c_DVA_ITEM_CODE_P("C_DVA_ITEM_CODE_P"),		// 科目分类代码
	c_IE_CODE("C_IE_CODE"),						// 事件分类代码
	c_FEE_CODE("C_FEE_CODE"),					// 费用代码 
	c_DVA_ITEM_CODE("C_DVA_ITEM_CODE"),			// 科目代码
	c_CA_CODE("C_CA_CODE"),						// 现金借贷代码 
	c_PORT_CODE("C_PORT_CODE"),					// 组合代码
	c_BUSINESS_TYPE("C_BUSINESS_TYPE"),			// 交易类型
	c_MKT_CODE("c_MKT_CODE"),					// 交易市场

	id("C_IDEN"),								// 识别码
	operator("C_CHECK_BY"),						// 执行人
	auditDate("C_CHECK_TIME"),					// 执行日期
	modifier("C_UPDATE_BY"),					// 修改人
	modifyDate("C_UPDATE_TIME"),				// 修改日期
	auditState("N_CHECK_STATE");				// 审核状态

	private String value;

	private AccSetColumnName(String Value) {
		this.value = Value;
	}

	/**
	 * Returns the database column name, so a constant can be placed straight into SQL text.
	 */
	@Override
	public String toString() {
		return value.toString();
	}
}

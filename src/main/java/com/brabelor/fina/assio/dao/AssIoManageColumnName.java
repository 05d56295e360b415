package com.brabelor.fina.assio.dao;

/**
 * Maps property names to column names. getColumnNameByProperty looks constants up by name, so
 * renaming a constant changes which property names resolve.
 */
public enum AssIoManageColumnName {
	n_VCH_NUM("N_VCH_NUM"),//凭证号：
	c_PORT_CODE("C_PORT_CODE"),//组合代码：
	c_DT_CODE("C_DT_CODE"),//类型：
	n_ATTACH("N_ATTACH"),//附件单据数：
	c_DESC("C_DESC"),//摘要：
	d_CHK_ACC("D_CHK_ACC"),//凭证日期：
	d_TRADE("D_TRADE"),//交易日期：
	c_KM_CODE("C_KM_CODE"),//科目代码：
	c_KM_NAME("C_KM_NAME"),//科目名称：
	c_KM_CODE_T("C_KM_CODE_T"),//科目代码：
	n_WAY("N_WAY"),//方向：
	n_AMOUNT("N_AMOUNT"),//金额：
	n_ORIG_MONEY("N_ORIG_MONEY"),//原币金额：
	c_CASH_FLOW_CODE("C_CASH_FLOW_CODE"),//类型：
	c_CREATE_BY("C_CREATE_BY"),
	c_CREATE_TIME("C_CREATE_TIME"),
	id("C_IDEN"),//笔号
	/**停用日期 - 标准操作列*/
	endUseDate(""),
	/**启用日期 - 标准操作列*/
	startUseDate(""),
	/**创建人 - 标准操作列*/
	creator("C_CREATE_BY"),
	/**创建日期 - 标准操作列*/
	createDate("C_CREATE_TIME"),
	/**复核人 - 标准操作列*/
	operator("C_CHECK_BY"),
	/**复核日期 - 标准操作列*/
	auditDate("C_CHECK_TIME"),
	/**修改人 - 标准操作列*/
	modifier("C_UPDATE_BY"),
	/**修改日期 - 标准操作列*/
	modifyDate("C_UPDATE_TIME"),
	/**审核状态 - 标准操作列*/
	auditState("N_CHECK_STATE"),
    ;
	
	private String value;
	private AssIoManageColumnName(String prop) {
		this.value = prop;  
	}
	
	public String toString(){
		// Returns the column name, so a constant can be appended into SQL text as it stands.
		return this.value.toString();
	}

}

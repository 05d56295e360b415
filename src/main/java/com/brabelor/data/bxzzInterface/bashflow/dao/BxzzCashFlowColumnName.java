/*
 * Maps the cash-flow record's field keys to database column names; toString returns the stored
 * column string, not the constant name, so id yields C_IDEN when spliced into SQL text.
 */
package com.brabelor.data.bxzzInterface.bashflow.dao;

public enum BxzzCashFlowColumnName {

	/** 现金流代码 */
	c_CASH_FLOW_CODE("C_CASH_FLOW_CODE"),
	/** 现金流输出节点 */
	c_CASH_FLOW_OUT("C_CASH_FLOW_OUT"),
	/** 产品代码 */
	c_PORT_CODE("C_PORT_CODE"),
	/** 数据序列值 */
	id("C_IDEN"),
	/** 审核人字段名 */
	operator("C_CHECK_BY"),
	/** 审核日期字段名 */
	auditDate("C_CHECK_TIME"),
	/** 审核状态字段名 */
	auditState("N_CHECK_STATE"),
	/** 录入人字段名 */
	modifier("C_UPDATE_BY"),
	/** 录入日期字段名 */
	modifyDate("C_UPDATE_TIME");
	
	  private String value;

	  BxzzCashFlowColumnName(String value) {
	    this.value = value;
	  }

	  public String toString() {
	    return this.value.toString();
	  }
	
}

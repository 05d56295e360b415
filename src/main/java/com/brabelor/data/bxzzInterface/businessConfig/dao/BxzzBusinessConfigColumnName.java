/*
 * Maps business-config field keys to columns of T_S_DVA_ITEM and T_S_BXZZ_BUSINESS_CONFIG;
 * c_DVA_ITEM_CODE and nodeCode share one column, and toString yields the column string.
 */
package com.brabelor.data.bxzzInterface.businessConfig.dao;

public enum BxzzBusinessConfigColumnName {

	/** 现金流输出节点代码 */
	c_DVA_ITEM_CODE("C_DVA_ITEM_CODE"),
	/** 现金流输出节点名称 */
	c_DVA_ITEM_NAME("C_DVA_ITEM_NAME"),
	/** 产品组合 */
	c_PORT_CODE("C_PORT_CODE"),
	/** 录入人字段名 */
	modifier("C_UPDATE_BY"),
	/** 录入日期字段名 */
	modifyDate("C_UPDATE_TIME"),
	/** 节点代码 */
	nodeCode("C_DVA_ITEM_CODE"),
	/**节点父级*/
	parentCode("C_DVA_ITEM_CODE_P")
	;
	
	
	  private String value;

	  BxzzBusinessConfigColumnName(String value) {
	    this.value = value;
	  }

	  public String toString() {
	    return this.value.toString();
	  }
	
}

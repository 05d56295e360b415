package com.brabelor.para.co.tdfee.dao;

/**
 * <p>Description: 交易费参数维护 列名
 * </p>
 */
public enum TdFeeColumnName {
	c_FEE_CODE("C_FEE_CODE"),//费用代码
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),//证券品种代码
	c_MKT_CODE("C_MKT_CODE"),//市场代码
	c_DV_PLAT("C_DV_PLAT"),//交易方式
	c_DV_RATE_TYPE_TD("C_DV_RATE_TYPE_TD"),//费率类型（交易费）
	c_DV_CALC_MARK("C_DV_CALC_MARK"),//计算标识
	startUseDate("D_BEGIN"),//启用日期
	endUseDate("D_END"),//停用日期
	n_RATE_VALUE("N_RATE_VALUE"),//费率值
	n_MAX_VALUE("N_MAX_VALUE"),//最大值
	n_MIN_VALUE("N_MIN_VALUE"),//最小值
	c_DT_CODE("C_DT_CODE"),//交易方代码
	c_DESC("C_DESC"),//描述
	c_SEC_CODE("C_SEC_CODE"),//证券代码
	c_PORT_CODE("C_PORT_CODE"),//组合代码
	c_DTA_CODE("C_DTA_CODE"),//交易类型                          
    id("C_IDEN"),//ID                           
    operator("C_CHECK_BY"),//审核人                       
    auditDate("C_CHECK_TIME"),//审核日期                        
    modifier("C_UPDATE_BY"),//修改人                         
    modifyDate("C_UPDATE_TIME"),//修改日期                       
    auditState("N_CHECK_STATE");//审核状态

	private String value;
	/**
	 * The enum constant names are property names, and value is the database column name.
	 */
	private TdFeeColumnName(String value){
		this.value = value;
	}
	
	public String toString() {
		return value.toString();
	}

}

package com.brabelor.para.ao.accrws.dao;

public enum AccrWsColumnName {//待结转款计息
        //用户信息字段 
	c_PORT_CODE("C_PORT_CODE"),//组合代码 
	c_DV_NET_TYPE("C_DV_NET_TYPE"),//敏感资产类型
	c_DS_CODE("C_DS_CODE"),//结算对象
	n_ACCR_DAYS("N_ACCR_DAYS"),//计息天数(敏)
	c_DV_RATE_TYPE_ACCR("C_DV_RATE_TYPE_ACCR"),//利率代码(敏)
	n_ACCR_RATE("N_ACCR_RATE"),//计息利率(敏）
	c_DC_CODE("C_DC_CODE"),//币种代码
	n_YEAR_DAYS("N_YEAR_DAYS"),//年基准天数
	c_HDAY_CODE("C_HDAY_CODE"),//日历代码
	c_SEC_CODE("C_SEC_CODE"),//标的代码
	d_BEGIN("D_BEGIN"),//开始日期
	d_END("D_END"),//结束日期
	c_JXQSR_DAYS("C_JXQSR_DAYS"),//计息起始日应计利息天数
	c_DESC("C_DESC"),//描述
	
	//基础信息字段  
	id("C_IDEN"),//主键-编号
	operator("C_CHECK_BY"),//审核人
	auditDate("C_CHECK_TIME"),//审核时间
	modifier("C_UPDATE_BY"),//最后修改人
	modifyDate("C_UPDATE_TIME"),//最后修改时间
	auditState("N_CHECK_STATE"),//审核状态 

	/**
	 * Maps to an empty column name, so this constant names no table column; code that builds SQL
	 * from these values must skip it.
	 */
	c_PARAM_TYPE(""),//自定义参数类型
	c_DJKJX_JJRCL("C_DJKJX_JJRCL");//计提处理
	private String value;
	
	AccrWsColumnName(String value) {
		this.value = value;
	}
   
	/**
	 * Returns the column name, not the constant name, so callers can concatenate constants
	 * straight into SQL text.
	 */
	public String toString() {
		return this.value.toString();
	}

}

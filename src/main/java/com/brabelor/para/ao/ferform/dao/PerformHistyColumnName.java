package com.brabelor.para.ao.ferform.dao;

/**
 * Each constant maps a field name to its database column; toString returns the column name, not
 * the constant name, so SQL built from these constants uses the text in parentheses.
 */
public enum PerformHistyColumnName {
	c_PORT_CODE("C_PORT_CODE"),			//产品代码
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),	//级别代码
	c_ALGO_CODE("C_ALGO_CODE"),			//算法代码
	d_DATE("D_DATE"),					//业务日期
	n_HIGH_LEVEL_PRE("N_HIGH_LEVEL_PRE"),//前资产规模份额
	n_HIGH_LEVEL("N_HIGH_LEVEL"),		//资产规模份额
	n_RATIO("N_RATIO"),					//业绩报酬提取比例
	n_MONEY("N_MONEY"),					//股份/元
	n_AMOUNT("N_AMOUNT"),				//计提股份/金额
	n_UNIT_PRE("N_UNIT_PRE"),			//前实际计提参照日份额
	n_UNIT_CUM_PRE("N_UNIT_CUM_PRE"),	//前初始参照日份额
	n_ASSET_PRE("N_ASSET_PRE"),			//前管理费前参照日总资产
	n_UNIT("N_UNIT"),					//实际计提参照日份额
	n_ASSET("N_ASSET"),					//管理费前参照日总资产
	n_UNIT_CUM("N_UNIT_CUM"),				//初始计提参照日份额
	n_PERFORM("N_PERFORM"),				//业绩报酬额
	c_DESC("C_DESC"),					//文字描述
	c_DEAL_STATE("C_DEAL_STATE"),		//处理状态
	c_NORMAL_PROVISION("C_NORMAL_PROVISION"),	// 是否正常计提
	/**
	 * Here the constant name and the column differ, so code that relies on name() gets a different
	 * string than code that relies on toString().
	 */
	id("C_IDEN"),						//序号
	operator("C_CHECK_BY"),				//审核人
	auditDate("C_CHECK_TIME"),			//审核日期
	modifier("C_UPDATE_BY"), 			//修改人
	modifyDate("C_UPDATE_TIME"), 		//修改时间
	auditState("N_CHECK_STATE");		//审核标志

	private String value;
	private PerformHistyColumnName(String value){
		this.value = value;
	}
	public String toString(){
		return this.value.toString();
	}
}

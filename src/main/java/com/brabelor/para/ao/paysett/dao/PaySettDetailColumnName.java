package com.brabelor.para.ao.paysett.dao;

/**
 * 
 * @Package com.brabelor.para.ao.paysett.dao  
 * @ClassName: PaySettDetailColumnName
 * @Description: 支付结转设置明细的字段名
 */
public enum PaySettDetailColumnName {
	//关联主表ID
	c_IDEN_RELA("C_IDEN_RELA"),
	//摊销比率百分比
	n_RATE("N_RATE"),
	//结转科目
	c_OFFSET_BALANCE("C_OFFSET_BALANCE"),
	//固定金额
	n_MONEY("N_MONEY"),
	//固定基础
	c_DV_SETTLE_TYPE("C_DV_SETTLE_TYPE"),
	//费用收付代码
	c_DTA_CODE("C_DTA_CODE"),
	//发行方式
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	//冲销摊销类型
	c_DV_VAR_DUR("C_DV_VAR_DUR"),
	//账户导向
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	//组合分类代码
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	//科目代码
	c_DAI_CODE("C_DAI_CODE"),
	//资产单元代码
	c_CA_CODE("C_CA_CODE"),
	//证券代码
	c_SEC_CODE("C_SEC_CODE"),
	//折算费用代码
	c_FEE_CODE("C_FEE_CODE"),	
	//回购品种代码
	c_NET_CODE("C_NET_CODE"),
	//市场代码
	c_MKT_CODE("C_MKT_CODE"),
	//估值套帐代码
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	//摊销类型
	c_DV_ACC_TYPE("C_DV_ACC_TYPE"),	
	//计提类型 
	c_DV_FEE_TYPE("C_DV_FEE_TYPE"),
	//成本项目代码
	c_DS_CODE("C_DS_CODE"),
	//交易通道代码
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	//核算分类属性
	c_DC_CODE("C_DC_CODE"),
	
	//主键
	id("C_IDEN");
	
	/**
	 * Column name used as the SQL identifier for the detail table.
	 */
	private String value;
	
	PaySettDetailColumnName(String value) {
		this.value = value;
	}
	
	/**
	 * Returns the column name, so callers building SQL get "C_IDEN_RELA" and not "c_IDEN_RELA".
	 */
	@Override
	public String toString() {
		return value.toString();
	}
}

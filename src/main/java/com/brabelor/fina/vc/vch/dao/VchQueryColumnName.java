package com.brabelor.fina.vc.vch.dao;

/**
 * Maps query fields to table column names. toString returns the column name, not the constant
 * name.
 */
public enum VchQueryColumnName {
	c_YEAR_MONTH("C_YEAR_MONTH"), // 年月
	n_VCH_NUM("N_VCH_NUM"), // 凭证类型
	n_FL_NUM("N_FL_NUM"), // 分录号
	c_PORT_CODE("C_PORT_CODE"), // 组合代码
	d_CHK_ACC("D_CHK_ACC"), // 会计日期
	c_DTA_CODE("C_DTA_CODE"), // 业务日期
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"), // 交易方式
	c_DV_VAR_DUR("C_DV_VAR_DUR"), // 浮动存续
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"), // 投资类型
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"), // 组合分类
	c_DAI_CODE("C_DAI_CODE"), // 投资核算代码
	c_CA_CODE("C_CA_CODE"), // 资产代码
	c_SEC_CODE("C_SEC_CODE"), // 证券代码
	c_FEE_CODE("C_FEE_CODE"), // 费用代码
	c_CASH_FLOW_CODE("C_CASH_FLOW_CODE"), // 现金流量代码
	c_NET_CODE("C_NET_CODE"), // 轧差代码
	c_DVA_ITEM_CODE("C_DVA_ITEM_CODE"), // 估值字段
	c_DT_CODE("C_DT_CODE"), // 类型代码
	c_MKT_CODE("C_MKT_CODE"), // 市场代码
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"), // 证券品种
	c_DV_ACC_TYPE("C_DV_ACC_TYPE"), // 会计类型
	c_DV_FEE_TYPE("C_DV_FEE_TYPE"), // 费用类型
	c_DS_CODE("C_DS_CODE"), // 项目代码
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"), // 渠道代码
	n_WAY("N_WAY"), // 方向
	n_AMOUNT("N_AMOUNT"), // 数量
	n_ORIG_MONEY("N_ORIG_MONEY"), // 原币金额
	c_DC_CODE("C_DC_CODE"), // 货币
	c_RATE_Expr("C_RATE_Expr"), // 汇率
	n_PORT_MONEY("N_PORT_MONEY"), // 本位币金额
	c_RELA_CODE("C_RELA_CODE"), // 关联代码
	c_RELA_TYPE("C_RELA_TYPE"), // 关联类型
	c_DATA_IDF("C_DATA_IDF"), // 数据来源
	c_KM_CODE("C_KM_CODE"), // 科目代码
	c_KM_CODE_T("C_KM_CODE_T"), // 科目名称
	c_KM_NAME("C_KM_NAME"), // 科目名称
	c_DV_KM_CLS("C_DV_KM_CLS"), // 科目分类
	n_ATTACH("N_ATTACH"), // 附注
	c_DESC("C_DESC"), // 摘要
	c_CREATE_BY("C_CREATE_BY"), // 制单人
	c_CREATE_TIME("C_CREATE_TIME"), // 制单日期
	/**
	 * These constants have no column, so toString yields an empty string.
	 */
	c_PLAN_CODE(""), // 会计计划
	c_DV_BOOL_TYPE_AM(""), // 现金/非现金
	c_DV_BOOL_TYPE_AUX(""), // 辅助/非辅助
	d_TRADE("D_TRADE"), // 交易日期
	c_BANK_CODE("C_BANK_CODE"), // 银行帐户代码
	c_BRANCH_BANK_CODE("C_BRANCH_BANK_CODE"), // 银行分户代码
	c_ORG_CODE("C_ORG_CODE"), // 机构代码
	id("C_IDEN"), // id
	/**
	 * Also no column. toString is empty.
	 */
	endUseDate(""),
	startUseDate(""),
	/**
	 * The audit-field aliases reuse the same columns as c_CREATE_BY and c_CREATE_TIME above.
	 */
	creator("C_CREATE_BY"), 
	createDate("C_CREATE_TIME"), 
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE")
	;

	private String value;
	VchQueryColumnName(String value){
		this.value = value;
	}
	public String toString(){
		return value.toString();
	}
}

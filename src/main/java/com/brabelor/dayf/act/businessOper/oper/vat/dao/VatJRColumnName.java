package com.brabelor.dayf.act.businessOper.oper.vat.dao;

/**
 * Each constant maps a property name to a column name; getColumnNameByProperty looks constants up
 * with valueOf, so a property must match a constant name exactly, including case.
 */
public enum VatJRColumnName {
	c_PORT_CODE("C_PORT_CODE"),// 组合代码
	d_BOOK_DATE("D_BOOK_DATE"),//业务日期
	c_SEC_CODE("C_SEC_CODE"),//证券代码
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),//品种代码	
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),//投资分类 	
	c_DTA_CODE("C_DTA_CODE"),//部门代码
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),//投放模式
	c_MKT_CODE("C_MKT_CODE"),//市场代码
	c_FEE_CODE("C_FEE_CODE"),//费用代码
	c_TAX_TYPE("C_TAX_TYPE"),//税种	
	c_TAX_WAY("C_TAX_WAY"),//计税方式
	n_BASE("N_BASE"),//计税基数
	n_BASE_BAL("N_BASE_BAL"),//计税基数余额
	n_TAXBAL_LAST("N_TAXBAL_LAST"),//应交税费昨日余额
	n_TAX("N_TAX"),//应交税费
	n_TAX_BAL("N_TAX_BAL"),//应交税费余额
	n_KMBAL_LAST("N_KMBAL_LAST"),//费用昨日余额
	n_VAL("N_VAL"),//估值额
	n_VAL_MONEY("N_VAL_MONEY"),//估值增值额
	n_KM_BAL("N_KM_BAL"),//费用余额
	
	c_CA_CODE_O("C_CA_CODE_O"),//转让方分录分类
	c_DC_CODE_O("C_DC_CODE_O"),//转让方借贷
	c_CA_CODE_I("C_CA_CODE_I"),//受让方分录分类
	c_DC_CODE_I("C_DC_CODE_I"),//受让方借贷
	
	n_PORT_COST("N_PORT_COST"),//组合成本
	n_PORT_PRICE("N_PORT_PRICE"),//组合市价
	n_LAST_DEDU_BAL("N_LAST_DEDU_BAL"),//扣除前余额
	n_DEDU_BAL("N_DEDU_BAL"),//扣除余额
	n_DEDU_MONEY("N_DEDU_MONEY"),//扣除金额
	n_INITGZ_BAL("N_INITGZ_BAL"),//初始估值增值余额
	n_INIT_AMOUNT("N_INIT_AMOUNT"),//初始数量
	n_SELL_AMOUNT("N_SELL_AMOUNT"),//卖出数量
	c_KM_CODE("C_KM_CODE"),//科目代码
	c_KM_NAME("C_KM_NAME"),//科目名称
	
	// 以下辅助字段
	c_DAI_CODE(""),
	c_DT_CODE(""),
	c_IDEN(""),
	c_LOCK_BY(""),
	c_LOCK_TIME(""),
	lockstatus(""),
	/**
	 * Several constants use a property name that differs from their column, for example id maps to
	 * C_IDEN.
	 */
	id("C_IDEN"),
	c_DATA_IDF("C_DATA_IDF"),
	c_DESC("C_DESC"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");
	private String value;
	
	private VatJRColumnName(String value){
		this.value = value;
	}	
	
	/**
	 * Returns the column name, not the constant name, so string concatenation and any caller using
	 * toString get the column.
	 */
	public String toString() {
		return value.toString();
	}
}

/*
 * Maps each logical column name to the database column text returned by toString, which the trade
 * DAO uses both as parameter-map keys and as condition names. Several constants share one column,
 * such as c_IDEN and id, and a few hold an empty string, so their toString gives "" and names no
 * column.
 */
package com.brabelor.data.ac.syhhtrade.dao;

public enum SyhhTradeColumnName {
	
    c_IDEN("C_IDEN"),//交易编号
    c_IDEN_SUB("C_IDEN_SUB"),//标识关系
    c_PORT_CODE("C_PORT_CODE"),//组合代码
    c_SEC_CODE("C_SEC_CODE"),//产品
    c_SEC_VAR_CODE("C_SEC_VAR_CODE"),//变种
    c_DC_CODE("C_DC_CODE"),//场内场外
    c_DV_TYPE_SUB("C_DV_TYPE_SUB"),//子类型
    c_TD_TYPE("C_TD_TYPE"),//交易类型
    c_TD_NO("C_TD_NO"),//序号
    c_DT_CODE("C_DT_CODE"),//分类树节点
    c_DTA_CODE("C_DTA_CODE"),//交易底稿
    c_TD_CHAN_CODE("C_TD_CHAN_CODE"),//交易渠道
    c_DV_INVEST_CLS("C_DV_INVEST_CLS"),//投资类型
    c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),//发行方式
    d_TRADE("D_TRADE"),//交易日期
    d_SETT_FIRST("D_SETT_FIRST"),//首次结算日
    d_SETT_DUE("D_SETT_DUE"),//应结算日
    d_SETT_FACT("D_SETT_FACT"),//实结算日
    n_TD_MONEY("N_TD_MONEY"),//交易金额
    n_BJ_MONEY("N_BJ_MONEY"),
    n_INTEREST("N_INTEREST"),//利息
    c_CA_CODE_SETT("C_CA_CODE_SETT"),//结算账户
    c_DV_RTA("C_DV_RTA"),
    c_DV_RTA_I("C_DV_RTA_I"),
    n_RATE("N_RATE"),//比例
    n_RATE_I("N_RATE_I"),//比例
    c_DV_RSD("C_DV_RSD"),//公式
    c_DV_RSD_I("C_DV_RSD_I"),//公式
    c_DATA_IDF("C_DATA_IDF"),
    c_CFG_CODE("C_CFG_CODE"),
    d_DATE("D_DATE"),
    c_DESC("C_DESC"),//描述
    c_FLOAT_ALGO_BF("C_FLOAT_ALGO_BF"),
    c_FLOAT_ALGO_DF("C_FLOAT_ALGO_DF"),
    formulaBfDetail(""),
    formulaDfDetail(""),
    id("C_IDEN"),
    creator("C_CREATE_BY"),
    createDate("C_CREATE_TIME"),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    endUseDate(""),
    startUseDate(""),
    auditState("N_CHECK_STATE");
	
	
	private String value;

	SyhhTradeColumnName(String value) {
		this.value = value;
	}
	
	/**
	 * Returns the column text rather than the constant name, so c_DT_CODE.toString() yields
	 * C_DT_CODE and auditState.toString() yields N_CHECK_STATE.
	 */
	@Override
	public String toString() {
		return this.value.toString();
	}
	
}

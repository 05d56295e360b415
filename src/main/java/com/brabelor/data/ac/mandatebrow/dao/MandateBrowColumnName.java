/*
 * Maps each property name to its database column name, and toString returns that column name.
 */
package com.brabelor.data.ac.mandatebrow.dao;

public enum MandateBrowColumnName {
	//统计日期
	d_BIZ("D_BIZ"),
	//组合代码
	c_PORT_CODE("C_PORT_CODE"),
	//组合分级代码
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	//采购日期
	d_TO_LIST("D_TO_LIST"),
	//结算日期
	d_OFF_LIST("D_OFF_LIST"),
	//产品成本（元）
	n_PORT_COST("N_PORT_COST"),
	//当年累计收入（元）
	n_YEAR_INCOME("N_YEAR_INCOM"),
	//总费率
	n_FXJ("N_FXJ"),
	//当年累计固定回报率收入额度
	n_FXJ_SUM("N_FXJ_SUM"),
	//固定回报到期收益率
	n_FXJ_DUE("N_FXJ_DUE"),
	//固定回报投资额
	n_MONEY_COP("N_MONEY_COP"),
	//当年累计投资额
	n_MONEY_COP_SUM("N_MONEY_COP_SUM"),
	
    /**
     * The insert SQL fills C_IDEN from a sequence. Four properties below have empty column names.
     */
    id("C_IDEN"),

    endUseDate(""),
    startUseDate(""),

    creator(""),
    createDate(""),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME");




	private String value;

	private MandateBrowColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}

}

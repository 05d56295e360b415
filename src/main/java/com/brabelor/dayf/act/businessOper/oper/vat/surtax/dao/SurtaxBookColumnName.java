/*
 * Lists the columns of the surtax book table. toString returns the database column text, which can
 * differ from the constant name: c_PORT_CODE gives C_PORT_CODE, id gives C_IDEN and auditState
 * gives N_CHECK_STATE.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.surtax.dao;

/**
 * @Description 计提附加税台账数据表字段属性
 */
public enum SurtaxBookColumnName {
	c_PORT_CODE("C_PORT_CODE"),                //基金代码
	d_BOOK_DATE("D_BOOK_DATE"),                //核算日期
	c_FEE_CODE("C_FEE_CODE"),                  //费用代码	
	c_DV_JT_MODE("C_DV_JT_MODE"),              //计跌提方式
	c_TAXBASE_DESC("C_TAXBASE_DESC"),          //计税基数描述
	n_BASE("N_BASE"),                          //本日本币基数
	n_BASE_BAL("N_BASE_BAL"),                  //基数累计余额
	n_KMBAL_LAST("N_KMBAL_LAST"),              //期初科目余额
	n_VAL_MONEY("N_VAL_MONEY"),                //本日本币已摊
	n_KM_BAL("N_KM_BAL"),                      //科目余额
	c_TAX_TYPE("C_TAX_TYPE"),                  //税种类型	
	c_DATA_IDF("C_DATA_IDF"),                  //数据来源
	c_LOCK_STATUS("C_LOCK_STATUS"),            //锁定状态	
	c_LOCK_BY("C_LOCK_BY"),                    //锁定人	
	c_LOCK_TIME("C_LOCK_TIME"),                //锁定时间		
	c_DESC("C_DESC"),                          //描述
	id("C_IDEN"),
	/**
	 * operator and auditDate hold an empty string, so toString on either yields no column name.
	 */
	operator(""),
	auditDate(""),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	SurtaxBookColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}

}

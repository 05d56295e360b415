/*
 * Maps each report detail property name to its column; builders look constants up by property name
 * with valueOf and pass them to DBNameResolver.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbSub.dao;

/**
 * 最低结算备付金报表明细（T_R_RM_ZDJSBFJB_RELA）列名：常量名为pojo属性名，toString为表列名
 */
public enum ZdjsbfjSubColumnName {
	c_IDEN_RELA("C_IDEN_RELA"),
	c_WTR_CODE("C_WTR_CODE"),
	n_MRZQ_GP("N_MRZQ_GP"),
	n_MRZQ_ZQ("N_MRZQ_ZQ"),
	n_MRZQ_JJ("N_MRZQ_JJ"),
	n_MRZQ_QZ("N_MRZQ_QZ"),
	n_MRZQ_HG("N_MRZQ_HG"),
	n_MRHZ("N_MRHZ"),
	n_JSBFJ("N_JSBFJ"),
	n_JZCE("N_JZCE"),
	n_ADJUST_MONEY("N_ADJUST_MONEY"),
	n_MRZQ_GPSJS("N_MRZQ_GPSJS"),
	n_MRZQ_ZQSJS("N_MRZQ_ZQSJS"),
	n_MRZQ_JJSJS("N_MRZQ_JJSJS"),
	n_MRZQ_QZSJS("N_MRZQ_QZSJS"),
	n_MRZQ_HGSJS("N_MRZQ_HGSJS"),
	n_MRHZ_SJS("N_MRHZ_SJS"),
	n_JSBFJ_SJS("N_JSBFJ_SJS"),
	n_JZCE_SJS("N_JZCE_SJS"),
	n_ADJUST_MONEYSJS("N_ADJUST_MONEYSJS"),
	/**
	 * Property id maps to C_IDEN; lookups are case-sensitive, so valueOf("N_MRHZ") throws while
	 * valueOf("n_MRHZ") works.
	 */
	id("C_IDEN");

	private String value;

	private ZdjsbfjSubColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}

/*
 * Parameter record that classifies investments by portfolio, market, security variety and security
 * code, extending AuditableParamPojo. InvestClassifyService reads these records through its DAO.
 * Its copy method moves them to another portfolio by rewriting c_PORT_CODE and clearing the id
 * before it inserts them.
 */
package com.brabelor.para.co.investclassify.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class InvestClassify extends AuditableParamPojo {
	
	/**
	 * Fixed serialization version, so serialized instances stay compatible only while this value
	 * is unchanged.
	 */
	private static final long serialVersionUID = -2683335806151634301L;
	
	/** 组合代码 */
	private String c_PORT_CODE = "";
	/** 市场代码 */
	private String c_MKT_CODE = "";
	/** 品种类型 */
	private String c_SEC_VAR_CODE = "";
	/** 投资分类 */
	private String c_DV_INVEST_CLS = "";
	/** 证券代码 */
	private String c_SEC_CODE = "";
	/** 描述 */
	private String c_DESC = "";

	/**
	 * Every field starts as "", so getters return null only if a setter stored null.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	/**
	 * InvestClassifyService.copy calls this to point a loaded record at the target portfolio
	 * before inserting it.
	 */
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	
	
}

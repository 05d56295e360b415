/*
 * Extends DaiItemPara with parameter, index, amount and instrument conditions. It inherits every
 * item-level field and accessor and adds its own text fields, each defaulting to an empty string.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.pojo;

/**
 * 核算项目科目参数：在核算项目参数之外按参数、指标等设置的取值条件
 */
public class DaiKmPara extends DaiItemPara {

	private String c_PARA_CODE = "";//参数代码
	private String c_INDEX_CODE = "";//指标代码
	/**
	 * The fixed amount is held as a string, unlike the inherited c_FIXED_FEERATE double, so
	 * readers must parse it, and an empty string means unset.
	 */
	private String c_FIX_MONEY = "";//固定金额
	private String c_DV_INVEST_MODE = "";//投资方式
	private String c_DV_SEC_DUR = "";//证券期限
	private String c_EXER_MODE = "";//行权方式
	private String c_ORG_CODE = "";//机构代码
	private String c_WART_TYPE = "";//权证类型

	public String getC_PARA_CODE() {
		return c_PARA_CODE;
	}

	/**
	 * Like the inherited fields, these setters store null as given, replacing the empty default.
	 */
	public void setC_PARA_CODE(String c_PARA_CODE) {
		this.c_PARA_CODE = c_PARA_CODE;
	}

	public String getC_INDEX_CODE() {
		return c_INDEX_CODE;
	}

	public void setC_INDEX_CODE(String c_INDEX_CODE) {
		this.c_INDEX_CODE = c_INDEX_CODE;
	}

	public String getC_FIX_MONEY() {
		return c_FIX_MONEY;
	}

	public void setC_FIX_MONEY(String c_FIX_MONEY) {
		this.c_FIX_MONEY = c_FIX_MONEY;
	}

	public String getC_DV_INVEST_MODE() {
		return c_DV_INVEST_MODE;
	}

	public void setC_DV_INVEST_MODE(String c_DV_INVEST_MODE) {
		this.c_DV_INVEST_MODE = c_DV_INVEST_MODE;
	}

	public String getC_DV_SEC_DUR() {
		return c_DV_SEC_DUR;
	}

	public void setC_DV_SEC_DUR(String c_DV_SEC_DUR) {
		this.c_DV_SEC_DUR = c_DV_SEC_DUR;
	}

	public String getC_EXER_MODE() {
		return c_EXER_MODE;
	}

	public void setC_EXER_MODE(String c_EXER_MODE) {
		this.c_EXER_MODE = c_EXER_MODE;
	}

	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}

	public String getC_WART_TYPE() {
		return c_WART_TYPE;
	}

	public void setC_WART_TYPE(String c_WART_TYPE) {
		this.c_WART_TYPE = c_WART_TYPE;
	}

}

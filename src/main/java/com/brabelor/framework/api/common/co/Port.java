/*
 * Holds one portfolio (product) row: codes and names, asset type and class, currency, dates,
 * hierarchy, holiday group, state and unit, on top of the date range and audit fields of
 * AuditableParamPojo. Build and close dates are yyyy-MM-dd strings that start empty, while the
 * clear and account-close dates are Date objects that start null, so only those two need a null
 * check before use. The parent code links portfolios into a tree; nothing here checks that the
 * parent exists or that the links form no cycle.
 */
package com.brabelor.framework.api.common.co;

/**
 * 组合（产品）：T_P_AB_PORT 的一行。
 */
public class Port extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/** 组合代码 */
	private String c_PORT_CODE = "";
	/** 组合名称 */
	private String c_PORT_NAME = "";
	/** 组合简称 */
	private String c_PORT_NAME_ST = "";
	/** 英文名称 */
	private String c_PORT_NAME_EN = "";
	/** 资产代码 */
	private String c_ASS_CODE = "";
	/** 资产（托管）代码 */
	private String c_ASSETS_CODE = "";
	/** 资产类型 */
	private String c_DAT_CODE = "";
	/** 资产类别 */
	private String c_DAT_CLS = "";
	/** 币种 */
	private String c_DC_CODE = "";
	/** 成立日期 yyyy-MM-dd */
	private String d_BUILD = "";
	/** 终止日期 yyyy-MM-dd */
	private String d_CLOSE = "";
	/** 清算日期 */
	private java.util.Date d_CLEAR = null;
	/** 关账日期 */
	private java.util.Date d_COLSE_ACC = null;
	/** 描述 */
	private String c_DESC = "";
	/** 组合层级 */
	private String c_DV_PORT_CODE = "";
	/** 上级组合 */
	private String c_PORT_CODE_P = "";
	/** 节假日群 */
	private String c_HDAY_CODE = "";
	/** 产品状态 */
	private String c_DV_PROD_STATE = "";
	/** 组合单元 */
	private String c_PORT_UNIT = "";
	/** 数据类型 */
	private String dATA_TYPE = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}

	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}

	public String getC_PORT_NAME_ST() {
		return c_PORT_NAME_ST;
	}

	public void setC_PORT_NAME_ST(String c_PORT_NAME_ST) {
		this.c_PORT_NAME_ST = c_PORT_NAME_ST;
	}

	public String getC_PORT_NAME_EN() {
		return c_PORT_NAME_EN;
	}

	public void setC_PORT_NAME_EN(String c_PORT_NAME_EN) {
		this.c_PORT_NAME_EN = c_PORT_NAME_EN;
	}

	public String getC_ASS_CODE() {
		return c_ASS_CODE;
	}

	public void setC_ASS_CODE(String c_ASS_CODE) {
		this.c_ASS_CODE = c_ASS_CODE;
	}

	public String getC_DAT_CODE() {
		return c_DAT_CODE;
	}

	public void setC_DAT_CODE(String c_DAT_CODE) {
		this.c_DAT_CODE = c_DAT_CODE;
	}

	public String getC_DAT_CLS() {
		return c_DAT_CLS;
	}

	public void setC_DAT_CLS(String c_DAT_CLS) {
		this.c_DAT_CLS = c_DAT_CLS;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	/**
	 * Returns the text as set; an empty string comes back when no build date was given.
	 */
	public String getD_BUILD() {
		return d_BUILD;
	}

	public void setD_BUILD(String d_BUILD) {
		this.d_BUILD = d_BUILD;
	}

	public String getD_CLOSE() {
		return d_CLOSE;
	}

	public void setD_CLOSE(String d_CLOSE) {
		this.d_CLOSE = d_CLOSE;
	}

	/**
	 * Null unless set; unlike d_BUILD and d_CLOSE this is a Date, not a string.
	 */
	public java.util.Date getD_CLEAR() {
		return d_CLEAR;
	}

	public void setD_CLEAR(java.util.Date d_CLEAR) {
		this.d_CLEAR = d_CLEAR;
	}

	public java.util.Date getD_COLSE_ACC() {
		return d_COLSE_ACC;
	}

	public void setD_COLSE_ACC(java.util.Date d_COLSE_ACC) {
		this.d_COLSE_ACC = d_COLSE_ACC;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_DV_PORT_CODE() {
		return c_DV_PORT_CODE;
	}

	public void setC_DV_PORT_CODE(String c_DV_PORT_CODE) {
		this.c_DV_PORT_CODE = c_DV_PORT_CODE;
	}

	/**
	 * Returns the parent's code, empty unless set; no check ties it to an existing row.
	 */
	public String getC_PORT_CODE_P() {
		return c_PORT_CODE_P;
	}

	public void setC_PORT_CODE_P(String c_PORT_CODE_P) {
		this.c_PORT_CODE_P = c_PORT_CODE_P;
	}

	/**
	 * Holiday group code kept per portfolio, like Mkt.c_HDAY_CODE, with no check that the group
	 * exists.
	 */
	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String c_HDAY_CODE) {
		this.c_HDAY_CODE = c_HDAY_CODE;
	}

	public String getC_DV_PROD_STATE() {
		return c_DV_PROD_STATE;
	}

	public void setC_DV_PROD_STATE(String c_DV_PROD_STATE) {
		this.c_DV_PROD_STATE = c_DV_PROD_STATE;
	}

	public String getC_PORT_UNIT() {
		return c_PORT_UNIT;
	}

	public void setC_PORT_UNIT(String c_PORT_UNIT) {
		this.c_PORT_UNIT = c_PORT_UNIT;
	}

	/**
	 * The accessor names keep the field's lower-case first letter, so callers must use this exact
	 * spelling.
	 */
	public String getdATA_TYPE() {
		return dATA_TYPE;
	}

	public void setdATA_TYPE(String dATA_TYPE) {
		this.dATA_TYPE = dATA_TYPE;
	}

	/**
	 * A separate field from c_ASS_CODE; setting one leaves the other unchanged.
	 */
	public String getC_ASSETS_CODE() {
		return c_ASSETS_CODE;
	}

	public void setC_ASSETS_CODE(String c_ASSETS_CODE) {
		this.c_ASSETS_CODE = c_ASSETS_CODE;
	}
}

/*
 * Holds one subject configuration row as plain properties: C_* codes and names, a C_DESC note and
 * a D_BEGIN to D_END period; ActKmConfigService.getSettByPort returns lists of these. It has no
 * logic beyond getters and setters.
 */
package com.brabelor.para.ao.actkmconfig.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.Date;

/**
 * 核算科目配置
 */
public class ActKmConfig extends AuditableParamPojo {

	/**
	 * An explicit value replaces the serialization ID Java would otherwise compute from the class
	 * structure.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every String property starts as an empty string, so a new object returns empty rather than
	 * null until a setter is given null.
	 */
	private String c_PORT_CODE = "";
	private String c_MKT_CODE = "";
	private String c_SEC_VAR_CODE = "";
	private String c_SEC_CODE = "";
	private String c_DAI_CODE = "";
	private String c_DT_CODE = "";
	private String c_KM_CODE = "";
	private String c_KM_NAME = "";
	private String c_KM_CODE_T = "";
	private String c_ZJL_DIREC = "";
	private String c_PARAM_TYPE = "";
	/**
	 * The period dates have no default and stay null until set.
	 */
	private Date d_BEGIN;
	private Date d_END;
	private String c_DESC = "";
	private String c_DTA_CODE = "";
	private String c_DV_ISSUE_MODE = "";
	private String c_DV_INVEST_CLS = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	/**
	 * Setters store the value exactly as given, with no trimming or checks; null is accepted.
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

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_KM_NAME() {
		return c_KM_NAME;
	}

	public void setC_KM_NAME(String c_KM_NAME) {
		this.c_KM_NAME = c_KM_NAME;
	}

	public String getC_KM_CODE_T() {
		return c_KM_CODE_T;
	}

	public void setC_KM_CODE_T(String c_KM_CODE_T) {
		this.c_KM_CODE_T = c_KM_CODE_T;
	}

	public String getC_ZJL_DIREC() {
		return c_ZJL_DIREC;
	}

	public void setC_ZJL_DIREC(String c_ZJL_DIREC) {
		this.c_ZJL_DIREC = c_ZJL_DIREC;
	}

	public String getC_PARAM_TYPE() {
		return c_PARAM_TYPE;
	}

	public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
		this.c_PARAM_TYPE = c_PARAM_TYPE;
	}

	/**
	 * Returns the stored Date object itself, so changing it alters this record.
	 */
	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	/**
	 * Keeps the caller's Date object, not a copy, so later changes to it by the caller show here.
	 */
	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	/**
	 * Also returns the stored object rather than a copy.
	 */
	public Date getD_END() {
		return d_END;
	}

	/**
	 * Same as setD_BEGIN: the reference is kept and null is allowed.
	 */
	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}
}

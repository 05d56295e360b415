/*
 * Holds one ratio formula: code, name, ratio type, flag, description, validity dates, c_YQMS,
 * c_XE_TYPE and its detail rows. Audit fields come from AuditableParamPojo. RatioFormulaDao builds
 * these from query rows and uses code and name for its lookup maps.
 */
package com.brabelor.para.ao.ratioformula.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.brabelor.para.ao.ratioinfo.pojo.RatioInfo;

/**
 * 利率公式设置
 */
public class RatioFormula extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * String fields start as "", so a getter on an unset field returns an empty string, not null.
	 */
	private String c_FORMULA_CODE = "";
	private String c_FORMULA_NAME = "";
	private String c_DV_RATIO_TYPE = "";
	private String c_DV_FLAG = "";
	private String c_DESC = "";
	/**
	 * Dates stay null until set.
	 */
	private Date d_BEGIN;
	private Date d_END;
	/**
	 * Starts as an empty list; setRatioList stores the caller's list itself, so later changes to
	 * it show here, and null can be stored.
	 */
	private List<RatioInfo> ratioList = new ArrayList<RatioInfo>();
	private String c_YQMS = "";
	private String c_XE_TYPE = "";

	public String getC_FORMULA_CODE() {
		return c_FORMULA_CODE;
	}

	public void setC_FORMULA_CODE(String c_FORMULA_CODE) {
		this.c_FORMULA_CODE = c_FORMULA_CODE;
	}

	public String getC_FORMULA_NAME() {
		return c_FORMULA_NAME;
	}

	public void setC_FORMULA_NAME(String c_FORMULA_NAME) {
		this.c_FORMULA_NAME = c_FORMULA_NAME;
	}

	public String getC_DV_RATIO_TYPE() {
		return c_DV_RATIO_TYPE;
	}

	public void setC_DV_RATIO_TYPE(String c_DV_RATIO_TYPE) {
		this.c_DV_RATIO_TYPE = c_DV_RATIO_TYPE;
	}

	public String getC_DV_FLAG() {
		return c_DV_FLAG;
	}

	public void setC_DV_FLAG(String c_DV_FLAG) {
		this.c_DV_FLAG = c_DV_FLAG;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public Date getD_END() {
		return d_END;
	}

	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}

	public List<RatioInfo> getRatioList() {
		return ratioList;
	}

	public void setRatioList(List<RatioInfo> ratioList) {
		this.ratioList = ratioList;
	}

	public String getC_YQMS() {
		return c_YQMS;
	}

	public void setC_YQMS(String c_YQMS) {
		this.c_YQMS = c_YQMS;
	}

	public String getC_XE_TYPE() {
		return c_XE_TYPE;
	}

	public void setC_XE_TYPE(String c_XE_TYPE) {
		this.c_XE_TYPE = c_XE_TYPE;
	}
}

/*
 * Carries one segmented-ratio row: lower and upper limit, ratio, fixed amount and validity dates,
 * plus c_IDEN_RELA. RatioFormula keeps a list of these in ratioList.
 */
package com.brabelor.para.ao.ratioinfo.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 比率公式明细（分段比率）
 */
public class RatioInfo extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_IDEN_RELA = "";
	/**
	 * Boxed Doubles start at 0, so an unset value reads 0.0; the setters can still store null.
	 */
	private Double n_LOWER_LIMIT = 0d;
	private Double n_UPPER_LIMIT = 0d;
	private Double n_RATIO = 0d;
	private Double n_FIXED = 0d;
	/**
	 * Unlike the Date fields of RatioFormula, these dates are text and default to "".
	 */
	private String d_BEGIN = "";
	private String d_END = "";

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public Double getN_LOWER_LIMIT() {
		return n_LOWER_LIMIT;
	}

	public void setN_LOWER_LIMIT(Double n_LOWER_LIMIT) {
		this.n_LOWER_LIMIT = n_LOWER_LIMIT;
	}

	public Double getN_UPPER_LIMIT() {
		return n_UPPER_LIMIT;
	}

	public void setN_UPPER_LIMIT(Double n_UPPER_LIMIT) {
		this.n_UPPER_LIMIT = n_UPPER_LIMIT;
	}

	public Double getN_RATIO() {
		return n_RATIO;
	}

	public void setN_RATIO(Double n_RATIO) {
		this.n_RATIO = n_RATIO;
	}

	public Double getN_FIXED() {
		return n_FIXED;
	}

	public void setN_FIXED(Double n_FIXED) {
		this.n_FIXED = n_FIXED;
	}

	public String getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(String d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public String getD_END() {
		return d_END;
	}

	public void setD_END(String d_END) {
		this.d_END = d_END;
	}
}

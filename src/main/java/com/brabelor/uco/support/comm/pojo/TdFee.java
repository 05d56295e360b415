/*
 * Carries one trading-fee setting as string codes plus three decimal amounts, with audit fields
 * inherited from AuditableParamPojo. The string fields start as empty text, but the rate, maximum
 * and minimum start as null, so code reading them must tell an unset amount apart from zero. No
 * field is validated or cross-checked here; for example, nothing ensures the minimum is below the
 * maximum.
 */
package com.brabelor.uco.support.comm.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;

/**
 * 交易费用设置。
 */
public class TdFee extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Every String field starts as "", so its getter returns empty text rather than null until a
	 * setter is passed null.
	 */
	private String c_DT_CODE = "";

	private String c_DV_PLAT = "";

	private String c_FEE_CODE = "";

	private String c_MKT_CODE = "";

	private String c_PORT_CODE = "";

	private String c_SEC_CODE = "";

	private String c_SEC_VAR_CODE = "";

	private String c_DV_RATE_TYPE_TD = "";

	private String c_DV_CALC_MARK = "";

	/**
	 * Null until set. BigDecimal keeps the exact scale given, so a rate such as 0.00030 is stored
	 * without rounding.
	 */
	private BigDecimal n_RATE_VALUE;

	/**
	 * The upper and lower bounds are set independently. A null here means the bound was never set,
	 * not that it is zero.
	 */
	private BigDecimal n_MAX_VALUE;

	private BigDecimal n_MIN_VALUE;

	private String c_DESC = "";

	private String c_DTA_CODE = "";

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getC_DV_PLAT() {
		return c_DV_PLAT;
	}

	public void setC_DV_PLAT(String c_DV_PLAT) {
		this.c_DV_PLAT = c_DV_PLAT;
	}

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_DV_RATE_TYPE_TD() {
		return c_DV_RATE_TYPE_TD;
	}

	public void setC_DV_RATE_TYPE_TD(String c_DV_RATE_TYPE_TD) {
		this.c_DV_RATE_TYPE_TD = c_DV_RATE_TYPE_TD;
	}

	public String getC_DV_CALC_MARK() {
		return c_DV_CALC_MARK;
	}

	public void setC_DV_CALC_MARK(String c_DV_CALC_MARK) {
		this.c_DV_CALC_MARK = c_DV_CALC_MARK;
	}

	public BigDecimal getN_RATE_VALUE() {
		return n_RATE_VALUE;
	}

	public void setN_RATE_VALUE(BigDecimal n_RATE_VALUE) {
		this.n_RATE_VALUE = n_RATE_VALUE;
	}

	public BigDecimal getN_MAX_VALUE() {
		return n_MAX_VALUE;
	}

	public void setN_MAX_VALUE(BigDecimal n_MAX_VALUE) {
		this.n_MAX_VALUE = n_MAX_VALUE;
	}

	public BigDecimal getN_MIN_VALUE() {
		return n_MIN_VALUE;
	}

	public void setN_MIN_VALUE(BigDecimal n_MIN_VALUE) {
		this.n_MIN_VALUE = n_MIN_VALUE;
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
}

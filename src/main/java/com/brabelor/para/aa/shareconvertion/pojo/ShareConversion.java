/*
 * Holds four string codes and three BigDecimal amounts on top of AuditableParamPojo's audit
 * fields, with plain getters and setters. The field names are spelled as the
 * ShareConvertColumnName constants used for column lookup.
 */
package com.brabelor.para.aa.shareconvertion.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;

/**
 * ShareConversion
 */
public class ShareConversion extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_ALGO_CODE = "";
	private String c_PORT_CODE = "";
	private String c_PORT_CLS_CODE = "";
	private String c_CONVERT_TYPE = "";
	/**
	 * The amounts start at BigDecimal.ZERO, not null. Test them with compareTo, since equals also
	 * compares scale and ZERO.equals(new BigDecimal("0.00")) is false.
	 */
	private BigDecimal n_CONVERT_UPPER = BigDecimal.ZERO;
	private BigDecimal n_CONVERT_LOW = BigDecimal.ZERO;
	private BigDecimal n_CONVERT_BASE = BigDecimal.ZERO;

	public String getC_ALGO_CODE() {
		return c_ALGO_CODE;
	}

	public void setC_ALGO_CODE(String c_ALGO_CODE) {
		this.c_ALGO_CODE = c_ALGO_CODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_CONVERT_TYPE() {
		return c_CONVERT_TYPE;
	}

	public void setC_CONVERT_TYPE(String c_CONVERT_TYPE) {
		this.c_CONVERT_TYPE = c_CONVERT_TYPE;
	}

	public BigDecimal getN_CONVERT_UPPER() {
		return n_CONVERT_UPPER;
	}

	public void setN_CONVERT_UPPER(BigDecimal n_CONVERT_UPPER) {
		this.n_CONVERT_UPPER = n_CONVERT_UPPER;
	}

	public BigDecimal getN_CONVERT_LOW() {
		return n_CONVERT_LOW;
	}

	public void setN_CONVERT_LOW(BigDecimal n_CONVERT_LOW) {
		this.n_CONVERT_LOW = n_CONVERT_LOW;
	}

	public BigDecimal getN_CONVERT_BASE() {
		return n_CONVERT_BASE;
	}

	public void setN_CONVERT_BASE(BigDecimal n_CONVERT_BASE) {
		this.n_CONVERT_BASE = n_CONVERT_BASE;
	}
}

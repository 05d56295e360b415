/*
 * A plain bean on top of AuditableParamPojo: fields are read and written only through get/set
 * pairs, and nothing is computed or checked.
 */
package com.brabelor.para.co.fipay.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;

/**
 * 清算权证付息
 */
public class FiPay extends AuditableParamPojo {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across recompiles.
	 */
	private static final long serialVersionUID = 1L;

	private String c_SEC_CODE = "";
	/**
	 * Dates are held as strings (d_ADJ, d_BEGIN, d_END, d_QNHB), so their format is whatever the
	 * caller stores; string comparison orders them correctly only when every value uses the same
	 * fixed-width, year-first format.
	 */
	private String d_ADJ = "";
	/**
	 * Numbers start as BigDecimal.ZERO and strings as empty, so an unset field is never null
	 * unless a setter stores null.
	 */
	private BigDecimal n_COUP_RATE = BigDecimal.ZERO;
	private BigDecimal n_REM_COR = BigDecimal.ZERO;
	private BigDecimal n_REPAY_AMOUNT = BigDecimal.ZERO;
	private String d_BEGIN = "";
	private String d_END = "";
	private String c_DESC = "";
	private String c_DV_BOOL_TYPE = "";
	private String c_MKT_CODE = "";
	private String c_PORT_CODE = "";
	private String c_DATA_IDF = "";
	private String c_SGQJSY = "";
	private BigDecimal n_QNHB = BigDecimal.ZERO;
	/**
	 * Kept separately from n_QNHB; setting one field never changes the other.
	 */
	private String d_QNHB = "";

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	/**
	 * Setters store the value unchanged, with no trimming, format check or null check.
	 */
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getD_ADJ() {
		return d_ADJ;
	}

	public void setD_ADJ(String d_ADJ) {
		this.d_ADJ = d_ADJ;
	}

	public BigDecimal getN_COUP_RATE() {
		return n_COUP_RATE;
	}

	public void setN_COUP_RATE(BigDecimal n_COUP_RATE) {
		this.n_COUP_RATE = n_COUP_RATE;
	}

	public BigDecimal getN_REM_COR() {
		return n_REM_COR;
	}

	public void setN_REM_COR(BigDecimal n_REM_COR) {
		this.n_REM_COR = n_REM_COR;
	}

	public BigDecimal getN_REPAY_AMOUNT() {
		return n_REPAY_AMOUNT;
	}

	public void setN_REPAY_AMOUNT(BigDecimal n_REPAY_AMOUNT) {
		this.n_REPAY_AMOUNT = n_REPAY_AMOUNT;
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

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_DV_BOOL_TYPE() {
		return c_DV_BOOL_TYPE;
	}

	public void setC_DV_BOOL_TYPE(String c_DV_BOOL_TYPE) {
		this.c_DV_BOOL_TYPE = c_DV_BOOL_TYPE;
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

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_SGQJSY() {
		return c_SGQJSY;
	}

	public void setC_SGQJSY(String c_SGQJSY) {
		this.c_SGQJSY = c_SGQJSY;
	}

	public BigDecimal getN_QNHB() {
		return n_QNHB;
	}

	public void setN_QNHB(BigDecimal n_QNHB) {
		this.n_QNHB = n_QNHB;
	}

	public String getD_QNHB() {
		return d_QNHB;
	}

	public void setD_QNHB(String d_QNHB) {
		this.d_QNHB = d_QNHB;
	}
}

/*
 * Holds one security derived from a split as six string fields, empty by default, and a BigDecimal
 * issue price that stays null until set.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

/**
 * 拆分证券 (security derived from a split)
 */
public class CfSec extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Every String field starts as "", so its getter returns empty text until a setter is passed
	 * null.
	 */
	private String c_DC_CODE = "";
	private String c_DV_ISSUE = "";
	private String c_ORG_CODE_P = "";
	private String c_SEC_CODE = "";
	private String c_SEC_NAME = "";
	private String c_SEC_VAR_CODE = "";
	/**
	 * A null price means none was set, not zero. BigDecimal keeps the given scale, so 10.50 and
	 * 10.5 are unequal by equals even though compareTo ranks them as the same.
	 */
	private BigDecimal n_PRICE_ISSUE;

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DV_ISSUE() {
		return c_DV_ISSUE;
	}

	public void setC_DV_ISSUE(String c_DV_ISSUE) {
		this.c_DV_ISSUE = c_DV_ISSUE;
	}

	public String getC_ORG_CODE_P() {
		return c_ORG_CODE_P;
	}

	public void setC_ORG_CODE_P(String c_ORG_CODE_P) {
		this.c_ORG_CODE_P = c_ORG_CODE_P;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_NAME() {
		return c_SEC_NAME;
	}

	public void setC_SEC_NAME(String c_SEC_NAME) {
		this.c_SEC_NAME = c_SEC_NAME;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public BigDecimal getN_PRICE_ISSUE() {
		return n_PRICE_ISSUE;
	}

	public void setN_PRICE_ISSUE(BigDecimal n_PRICE_ISSUE) {
		this.n_PRICE_ISSUE = n_PRICE_ISSUE;
	}
}

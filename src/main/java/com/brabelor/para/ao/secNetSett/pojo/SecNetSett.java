/*
 * Holds one SecNetSett record: security code, c_DV_CODE, the date d_ASTSTAT and three BigDecimal
 * figures n_DWJZ, n_LJDWJZ and n_AMOUNT. Audit fields come from AuditableParamPojo.
 */
package com.brabelor.para.ao.secNetSett.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 证券净值数据设置
 */
public class SecNetSett extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_SEC_CODE = "";
	private String c_DV_CODE = "";
	/**
	 * Null until set; unlike the other fields it has no default.
	 */
	private Date d_ASTSTAT;
	/**
	 * The figures start at BigDecimal.ZERO, so sums over an unset record add 0 instead of failing
	 * on null.
	 */
	private BigDecimal n_DWJZ = BigDecimal.ZERO;
	private BigDecimal n_LJDWJZ = BigDecimal.ZERO;
	private BigDecimal n_AMOUNT = BigDecimal.ZERO;

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_DV_CODE() {
		return c_DV_CODE;
	}

	public void setC_DV_CODE(String c_DV_CODE) {
		this.c_DV_CODE = c_DV_CODE;
	}

	public Date getD_ASTSTAT() {
		return d_ASTSTAT;
	}

	public void setD_ASTSTAT(Date d_ASTSTAT) {
		this.d_ASTSTAT = d_ASTSTAT;
	}

	public BigDecimal getN_DWJZ() {
		return n_DWJZ;
	}

	public void setN_DWJZ(BigDecimal n_DWJZ) {
		this.n_DWJZ = n_DWJZ;
	}

	public BigDecimal getN_LJDWJZ() {
		return n_LJDWJZ;
	}

	public void setN_LJDWJZ(BigDecimal n_LJDWJZ) {
		this.n_LJDWJZ = n_LJDWJZ;
	}

	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}

	public void setN_AMOUNT(BigDecimal n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}
}

/*
 * Holds six string fields, each starting as an empty string and returned or replaced unchanged by
 * its accessor pair; four share names with the column aliases of the detail queries in
 * CashBrowSqlBuilder, while c_DC_CODE and c_DV_ACC_NATURE are not among those aliases.
 */
package com.brabelor.data.ac.cashbrow.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 头寸明细: one detail row of the cash position book (account, date, money).
 */
public class CashBrowDetail extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_CA_CODE = "";
	private String c_CA_CODE_NAME = "";
	private String c_DC_CODE = "";
	private String c_DV_ACC_NATURE = "";
	/**
	 * Those queries give D_QUERY_TIME as yyyy-MM-dd text; this field stores whatever string it is
	 * given.
	 */
	private String d_QUERY_TIME = "";
	/**
	 * Money is kept as text, so callers parse it, and an empty string means never set rather than
	 * zero.
	 */
	private String n_QUERY_MONEY = "";

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_CA_CODE_NAME() {
		return c_CA_CODE_NAME;
	}

	public void setC_CA_CODE_NAME(String c_CA_CODE_NAME) {
		this.c_CA_CODE_NAME = c_CA_CODE_NAME;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DV_ACC_NATURE() {
		return c_DV_ACC_NATURE;
	}

	public void setC_DV_ACC_NATURE(String c_DV_ACC_NATURE) {
		this.c_DV_ACC_NATURE = c_DV_ACC_NATURE;
	}

	public String getD_QUERY_TIME() {
		return d_QUERY_TIME;
	}

	public void setD_QUERY_TIME(String d_QUERY_TIME) {
		this.d_QUERY_TIME = d_QUERY_TIME;
	}

	public String getN_QUERY_MONEY() {
		return n_QUERY_MONEY;
	}

	public void setN_QUERY_MONEY(String n_QUERY_MONEY) {
		this.n_QUERY_MONEY = n_QUERY_MONEY;
	}

}

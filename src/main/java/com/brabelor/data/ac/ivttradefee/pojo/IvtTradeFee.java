/*
 * Holds one fee row as strings, each defaulting to ""; each field name is a constant of
 * IvtTradeFeeColumnName, whose valueOf in getColumnNameByProperty turns it into a column, so
 * renaming a field without the enum makes that lookup throw.
 */
package com.brabelor.data.ac.ivttradefee.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 交易费用（T_D_AC_TRADE_IVT_FEE）: one fee of a trade (C_IDEN_RELA).
 */
public class IvtTradeFee extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_FEE_CODE = "";
	private String n_FEE_MONEY = "";
	/**
	 * Parameter ARRAY_C_IDEN_RELA becomes A.C_IDEN_RELA IN (SELECT * FROM TABLE(?)), one bound
	 * collection covering many trades.
	 */
	private String c_IDEN_RELA = "";
	private String c_DC_CODE = "";
	private String n_FEE_MONEY_D = "";

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getN_FEE_MONEY() {
		return n_FEE_MONEY;
	}

	public void setN_FEE_MONEY(String n_FEE_MONEY) {
		this.n_FEE_MONEY = n_FEE_MONEY;
	}

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getN_FEE_MONEY_D() {
		return n_FEE_MONEY_D;
	}

	public void setN_FEE_MONEY_D(String n_FEE_MONEY_D) {
		this.n_FEE_MONEY_D = n_FEE_MONEY_D;
	}

}

/*
 * Holds trade spread data as four text fields; each accessor pair stores and returns a value
 * unchanged, with no parsing or checks.
 */
package com.brabelor.data.ac.tradecha.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 回购差价（T_D_AC_TRADE_IVT_CHA）of a trade (C_IDEN_RELA).
 */
public class TradeCha extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/** 关联交易数据中的C_IDEN */
	private String c_IDEN_RELA = "";
	/**
	 * Interest and both dates are text defaulting to the empty string, so number and date formats
	 * are left to whoever fills the object.
	 */
	private String n_INTEREST = "";
	private String d_SETT_DUE_I = "";
	private String d_SETT_FACT_I = "";

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getN_INTEREST() {
		return n_INTEREST;
	}

	public void setN_INTEREST(String n_INTEREST) {
		this.n_INTEREST = n_INTEREST;
	}

	public String getD_SETT_DUE_I() {
		return d_SETT_DUE_I;
	}

	public void setD_SETT_DUE_I(String d_SETT_DUE_I) {
		this.d_SETT_DUE_I = d_SETT_DUE_I;
	}

	public String getD_SETT_FACT_I() {
		return d_SETT_FACT_I;
	}

	public void setD_SETT_FACT_I(String d_SETT_FACT_I) {
		this.d_SETT_FACT_I = d_SETT_FACT_I;
	}

}

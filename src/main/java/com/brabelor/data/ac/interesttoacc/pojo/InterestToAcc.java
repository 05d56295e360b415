/*
 * Carries one interest row as text fields, each starting as "" so an unset field reads as empty
 * rather than null; dates, the rate and the money amount are held as strings too.
 */
package com.brabelor.data.ac.interesttoacc.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 股票回购利息（T_D_AC_GPHG_INTEREST）of a trade (C_IDEN_RELA).
 */
public class InterestToAcc extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Trade id: the one value bound by getDeleteInterestToAccSql, and the first sort key of the
	 * list query, so the rows of a trade come out together.
	 */
	private String c_IDEN_RELA = "";
	/**
	 * Second sort key of the list query; parameters D_TO_ACC_BEGIN and D_TO_ACC_END bound this
	 * column through to_date.
	 */
	private String d_TO_ACC = "";
	private String d_JZ_RATE = "";
	private String n_ACC_MONEY = "";
	private String c_ACC_CODE = "";
	private String c_INTEREST_STYLE_CODE = "";

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getD_TO_ACC() {
		return d_TO_ACC;
	}

	public void setD_TO_ACC(String d_TO_ACC) {
		this.d_TO_ACC = d_TO_ACC;
	}

	public String getD_JZ_RATE() {
		return d_JZ_RATE;
	}

	public void setD_JZ_RATE(String d_JZ_RATE) {
		this.d_JZ_RATE = d_JZ_RATE;
	}

	public String getN_ACC_MONEY() {
		return n_ACC_MONEY;
	}

	public void setN_ACC_MONEY(String n_ACC_MONEY) {
		this.n_ACC_MONEY = n_ACC_MONEY;
	}

	public String getC_ACC_CODE() {
		return c_ACC_CODE;
	}

	public void setC_ACC_CODE(String c_ACC_CODE) {
		this.c_ACC_CODE = c_ACC_CODE;
	}

	public String getC_INTEREST_STYLE_CODE() {
		return c_INTEREST_STYLE_CODE;
	}

	public void setC_INTEREST_STYLE_CODE(String c_INTEREST_STYLE_CODE) {
		this.c_INTEREST_STYLE_CODE = c_INTEREST_STYLE_CODE;
	}

}

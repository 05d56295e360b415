/*
 * Holds one row of trade add-on amounts as strings, on top of the fields inherited from
 * AuditableParamPojo. Every field starts as an empty string, so an unset value reads as "" rather
 * than null. The accessors are plain get and set pairs with no conversion or checks.
 */
package com.brabelor.data.ac.avtInfo.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 交易附加信息（T_D_AC_AVT_INFO）of a trade (C_IDEN_RELA).
 */
public class AvtInfo extends AuditableParamPojo {

	/**
	 * Fixed at 1L, so changes to the fields do not by themselves break deserialization of older
	 * serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The N_ amounts are kept as text. This class does no numeric parsing, rounding or validation.
	 */
	private String n_SJ_MONEY = "";
	private String n_DK_MONEY = "";
	private String n_YJ_MONEY = "";
	private String n_CJS_MONEY = "";
	private String n_JYS_MONEY = "";
	private String n_DFJYS_MONEY = "";
	private String n_DWFHS_MONEY = "";
	/**
	 * Key of the related trade row. Its default is an empty string, not null.
	 */
	private String c_IDEN_RELA = "";

	public String getN_SJ_MONEY() {
		return n_SJ_MONEY;
	}

	public void setN_SJ_MONEY(String n_SJ_MONEY) {
		this.n_SJ_MONEY = n_SJ_MONEY;
	}

	public String getN_DK_MONEY() {
		return n_DK_MONEY;
	}

	public void setN_DK_MONEY(String n_DK_MONEY) {
		this.n_DK_MONEY = n_DK_MONEY;
	}

	public String getN_YJ_MONEY() {
		return n_YJ_MONEY;
	}

	public void setN_YJ_MONEY(String n_YJ_MONEY) {
		this.n_YJ_MONEY = n_YJ_MONEY;
	}

	public String getN_CJS_MONEY() {
		return n_CJS_MONEY;
	}

	public void setN_CJS_MONEY(String n_CJS_MONEY) {
		this.n_CJS_MONEY = n_CJS_MONEY;
	}

	public String getN_JYS_MONEY() {
		return n_JYS_MONEY;
	}

	public void setN_JYS_MONEY(String n_JYS_MONEY) {
		this.n_JYS_MONEY = n_JYS_MONEY;
	}

	public String getN_DFJYS_MONEY() {
		return n_DFJYS_MONEY;
	}

	public void setN_DFJYS_MONEY(String n_DFJYS_MONEY) {
		this.n_DFJYS_MONEY = n_DFJYS_MONEY;
	}

	public String getN_DWFHS_MONEY() {
		return n_DWFHS_MONEY;
	}

	public void setN_DWFHS_MONEY(String n_DWFHS_MONEY) {
		this.n_DWFHS_MONEY = n_DWFHS_MONEY;
	}

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

}

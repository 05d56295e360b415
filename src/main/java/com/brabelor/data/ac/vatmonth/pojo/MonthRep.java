/*
 * Holds one report row of codes and names as text plus one numeric amount, all stored and returned
 * unchanged with no validation. The lower-case field names match the constants of
 * MonthRepColumnName, and MonthRepSqlBuilder.getColumnNameByProperty resolves a property name with
 * the case-sensitive MonthRepColumnName.valueOf. A field renamed or added without a matching
 * constant therefore makes that lookup throw IllegalArgumentException.
 */
package com.brabelor.data.ac.vatmonth.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 增值税月报（T_P_AO_VAT_M_REPORT）.
 */
public class MonthRep extends AuditableParamPojo {

	/**
	 * Under Java serialization a fixed id lets data written before a compatible change, such as an
	 * added field, still be read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every text field defaults to the empty string, not null, so an untouched instance yields
	 * empty strings from all text getters.
	 */
	private String c_dv_invest_cls = "";
	private String c_dv_invest_mode = "";
	private String c_dv_issue_mode = "";
	private String c_km_code = "";
	private String c_km_name = "";
	private String c_port_group_code = "";
	private String c_port_group_name = "";
	private String c_port_invst_code = "";
	private String c_port_invst_name = "";
	private String c_sec_var_code = "";
	/**
	 * c_sec_var_code1 maps to its own column, C_SEC_VAR_CODE1, separate from c_sec_var_code;
	 * nothing here keeps the two in step.
	 */
	private String c_sec_var_code1 = "";
	private String c_sec_var_name = "";
	private String c_type = "";
	/**
	 * A primitive double, so an unset amount reads as 0.0 and can never be null, unlike the boxed
	 * amount in MonthMoneyStatisc.
	 */
	private double n_money;
	private String c_fee_code = "";

	public String getC_dv_invest_cls() {
		return c_dv_invest_cls;
	}

	public void setC_dv_invest_cls(String c_dv_invest_cls) {
		this.c_dv_invest_cls = c_dv_invest_cls;
	}

	public String getC_dv_invest_mode() {
		return c_dv_invest_mode;
	}

	public void setC_dv_invest_mode(String c_dv_invest_mode) {
		this.c_dv_invest_mode = c_dv_invest_mode;
	}

	public String getC_dv_issue_mode() {
		return c_dv_issue_mode;
	}

	public void setC_dv_issue_mode(String c_dv_issue_mode) {
		this.c_dv_issue_mode = c_dv_issue_mode;
	}

	public String getC_km_code() {
		return c_km_code;
	}

	public void setC_km_code(String c_km_code) {
		this.c_km_code = c_km_code;
	}

	public String getC_km_name() {
		return c_km_name;
	}

	public void setC_km_name(String c_km_name) {
		this.c_km_name = c_km_name;
	}

	public String getC_port_group_code() {
		return c_port_group_code;
	}

	public void setC_port_group_code(String c_port_group_code) {
		this.c_port_group_code = c_port_group_code;
	}

	public String getC_port_group_name() {
		return c_port_group_name;
	}

	public void setC_port_group_name(String c_port_group_name) {
		this.c_port_group_name = c_port_group_name;
	}

	public String getC_port_invst_code() {
		return c_port_invst_code;
	}

	public void setC_port_invst_code(String c_port_invst_code) {
		this.c_port_invst_code = c_port_invst_code;
	}

	public String getC_port_invst_name() {
		return c_port_invst_name;
	}

	public void setC_port_invst_name(String c_port_invst_name) {
		this.c_port_invst_name = c_port_invst_name;
	}

	public String getC_sec_var_code() {
		return c_sec_var_code;
	}

	public void setC_sec_var_code(String c_sec_var_code) {
		this.c_sec_var_code = c_sec_var_code;
	}

	public String getC_sec_var_code1() {
		return c_sec_var_code1;
	}

	public void setC_sec_var_code1(String c_sec_var_code1) {
		this.c_sec_var_code1 = c_sec_var_code1;
	}

	public String getC_sec_var_name() {
		return c_sec_var_name;
	}

	public void setC_sec_var_name(String c_sec_var_name) {
		this.c_sec_var_name = c_sec_var_name;
	}

	public String getC_type() {
		return c_type;
	}

	public void setC_type(String c_type) {
		this.c_type = c_type;
	}

	public double getN_money() {
		return n_money;
	}

	public void setN_money(double n_money) {
		this.n_money = n_money;
	}

	public String getC_fee_code() {
		return c_fee_code;
	}

	public void setC_fee_code(String c_fee_code) {
		this.c_fee_code = c_fee_code;
	}

}

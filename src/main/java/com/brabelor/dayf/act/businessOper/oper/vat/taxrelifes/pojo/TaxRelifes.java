/*
 * Carries one set of relief figures for a portfolio over a begin-to-end date range, read and
 * written only through plain getters and setters. Every field, amounts and dates alike, is a
 * String that starts as the empty string, so a new instance returns "" rather than null until a
 * setter stores another value. Nothing here parses, checks or computes, so callers must convert
 * the text themselves.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.taxrelifes.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * @Description: 增殖税 附加税减免
 */
public class TaxRelifes extends BasePojo {


	private static final long serialVersionUID = -8014573760745893608L;
	private String c_PORT_NAME = "";//资产单元简称
	private String c_PORT_CODE = "";//资产号，对应组合代码
	private String c_BEGIN = "";//起始日期
	private String c_END = "";//截止日期
	private String c_SALES_MONEY = "";//营业税销项税额
	private String c_DEDUCTIONS_MONEY = "";//营业税进项税额
	/**
	 * Stored exactly as given and not worked out from the sales and deductions amounts above, so a
	 * caller must keep the three values consistent itself.
	 */
	private String c_SALES_MONEY_DEDUCTIONS = "";//应补（退）营业税
	private String c_INPUT_VAT = "";//进项增值税（当抵扣）
	private String c_TAX_RELIFES = "";//当期减免税额
	
	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}
	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_BEGIN() {
		return c_BEGIN;
	}
	public void setC_BEGIN(String c_BEGIN) {
		this.c_BEGIN = c_BEGIN;
	}
	public String getC_END() {
		return c_END;
	}
	public void setC_END(String c_END) {
		this.c_END = c_END;
	}
	public String getC_SALES_MONEY() {
		return c_SALES_MONEY;
	}
	public void setC_SALES_MONEY(String c_SALES_MONEY) {
		this.c_SALES_MONEY = c_SALES_MONEY;
	}
	public String getC_DEDUCTIONS_MONEY() {
		return c_DEDUCTIONS_MONEY;
	}
	public void setC_DEDUCTIONS_MONEY(String c_DEDUCTIONS_MONEY) {
		this.c_DEDUCTIONS_MONEY = c_DEDUCTIONS_MONEY;
	}
	public String getC_SALES_MONEY_DEDUCTIONS() {
		return c_SALES_MONEY_DEDUCTIONS;
	}
	public void setC_SALES_MONEY_DEDUCTIONS(String c_SALES_MONEY_DEDUCTIONS) {
		this.c_SALES_MONEY_DEDUCTIONS = c_SALES_MONEY_DEDUCTIONS;
	}
	public String getC_INPUT_VAT() {
		return c_INPUT_VAT;
	}
	public void setC_INPUT_VAT(String c_INPUT_VAT) {
		this.c_INPUT_VAT = c_INPUT_VAT;
	}
	public String getC_TAX_RELIFES() {
		return c_TAX_RELIFES;
	}
	public void setC_TAX_RELIFES(String c_TAX_RELIFES) {
		this.c_TAX_RELIFES = c_TAX_RELIFES;
	}
	
}

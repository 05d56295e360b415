/*
 * Holds a breakdown of amounts by category plus a total, each kept as a String and moved in and
 * out only through getters and setters. Every field starts as "0.00" rather than the empty string
 * that TaxRelifes uses, so an amount that is never set reads back as a two-decimal zero.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.taxrelifes.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * @Description: 增殖税 附加税减免
 */
public class TaxRelifesDetail extends BasePojo {


	private static final long serialVersionUID = 4582270673652184371L;
	/**
	 * The text is kept verbatim, so after a setter call with "5" the getter returns "5", not
	 * "5.00"; the two-decimal form holds only for defaults that are never overwritten.
	 */
	private String c_GOLD_FUTURES="0.00";//现货金额
	private String c_SH_FUTURES="0.00";//期货金额
	private String c_CRUDE_IRONSTONE="0.00";//金属矿石金额
	private String c_NATIONAL_DEBT="0.00";//国债金额
	private String c_FUNDS="0.00";//基金金额
	private String c_TYWL_36="0.00";
	private String c_QFII="0.00";//QFII金额
	private String c_TYWL_46="0.00";
	private String c_TYWL_70="0.00";
	private String c_GOLD_TRADE="0.00";//黄金递延金额
	/**
	 * Not summed from the category amounts in this class: if a caller sets c_FUNDS to "10.00" and
	 * leaves this field alone, getC_TAX_SUM() still returns "0.00".
	 */
	private String c_TAX_SUM="0.00";//应交增值税加减项
	
	
	public String getC_GOLD_FUTURES() {
		return c_GOLD_FUTURES;
	}
	public void setC_GOLD_FUTURES(String c_GOLD_FUTURES) {
		this.c_GOLD_FUTURES = c_GOLD_FUTURES;
	}
	public String getC_SH_FUTURES() {
		return c_SH_FUTURES;
	}
	public void setC_SH_FUTURES(String c_SH_FUTURES) {
		this.c_SH_FUTURES = c_SH_FUTURES;
	}
	public String getC_CRUDE_IRONSTONE() {
		return c_CRUDE_IRONSTONE;
	}
	public void setC_CRUDE_IRONSTONE(String c_CRUDE_IRONSTONE) {
		this.c_CRUDE_IRONSTONE = c_CRUDE_IRONSTONE;
	}
	public String getC_NATIONAL_DEBT() {
		return c_NATIONAL_DEBT;
	}
	public void setC_NATIONAL_DEBT(String c_NATIONAL_DEBT) {
		this.c_NATIONAL_DEBT = c_NATIONAL_DEBT;
	}
	public String getC_FUNDS() {
		return c_FUNDS;
	}
	public void setC_FUNDS(String c_FUNDS) {
		this.c_FUNDS = c_FUNDS;
	}
	public String getC_TYWL_36() {
		return c_TYWL_36;
	}
	public void setC_TYWL_36(String c_TYWL_36) {
		this.c_TYWL_36 = c_TYWL_36;
	}
	public String getC_QFII() {
		return c_QFII;
	}
	public void setC_QFII(String c_QFII) {
		this.c_QFII = c_QFII;
	}
	public String getC_TYWL_46() {
		return c_TYWL_46;
	}
	public void setC_TYWL_46(String c_TYWL_46) {
		this.c_TYWL_46 = c_TYWL_46;
	}
	public String getC_TYWL_70() {
		return c_TYWL_70;
	}
	public void setC_TYWL_70(String c_TYWL_70) {
		this.c_TYWL_70 = c_TYWL_70;
	}
	public String getC_GOLD_TRADE() {
		return c_GOLD_TRADE;
	}
	public void setC_GOLD_TRADE(String c_GOLD_TRADE) {
		this.c_GOLD_TRADE = c_GOLD_TRADE;
	}
	public String getC_TAX_SUM() {
		return c_TAX_SUM;
	}
	public void setC_TAX_SUM(String c_TAX_SUM) {
		this.c_TAX_SUM = c_TAX_SUM;
	}
	
	
}

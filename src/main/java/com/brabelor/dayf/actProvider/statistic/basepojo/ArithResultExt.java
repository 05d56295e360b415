/*
 * Extends ArithResult with a dai code and a security code for detail rows; both codes default to
 * empty strings.
 */
package com.brabelor.dayf.actProvider.statistic.basepojo;

/**
 * 带科目信息的统计结果（临时库存按科目查询的明细）
 */
public class ArithResultExt extends ArithResult {

	private String daiCode = "";//核算项目
	private String secCode = "";//证券代码

	public ArithResultExt() {
	}

	public ArithResultExt(double amount, double origMoney, double portMoney) {
		super(amount, origMoney, portMoney);
	}

	public String getDaiCode() {
		return daiCode;
	}

	public void setDaiCode(String daiCode) {
		this.daiCode = daiCode;
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	@Override
	public ArithResultExt clone() {
		// Object.clone keeps the runtime class, so the cast holds and both codes are copied by
		// reference.
		return (ArithResultExt) super.clone();
	}
}

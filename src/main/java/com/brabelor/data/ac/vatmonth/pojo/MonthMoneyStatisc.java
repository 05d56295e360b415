/*
 * Holds two text position keys and an amount, each stored and returned unchanged.
 */
package com.brabelor.data.ac.vatmonth.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 增值税月报金额统计（行、列标识与金额）.
 */
public class MonthMoneyStatisc extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String locatex = "";
	private String locatey = "";
	/**
	 * Boxed Double defaulting to null, so a missing amount differs from zero; unboxing an unset
	 * value throws NullPointerException.
	 */
	private Double money = null;

	public String getLocatex() {
		return locatex;
	}

	public void setLocatex(String locatex) {
		this.locatex = locatex;
	}

	public String getLocatey() {
		return locatey;
	}

	public void setLocatey(String locatey) {
		this.locatey = locatey;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

}

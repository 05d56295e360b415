/*
 * Carries one reminder for display: the portfolio or product it concerns, the due date, the
 * message text and type, and whether it must be confirmed. ProductService.addReminds fills it from
 * a product and a RemindPolicy.
 */
package com.brabelor.platform.support.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;

/**
 * 提醒。
 */
public class Remind extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * String fields start as empty strings, so getters return "" rather than null for anything
	 * never set.
	 */
	private String c_PORT_CODE = "";

	private String c_PORT_NAME = "";

	private String c_SEC_CODE = "";

	private String c_SEC_NAME = "";

	/**
	 * Holds the due date as text, in whatever form the product's date getter returned it.
	 */
	private String dqdate = "";

	/**
	 * Has no default, so it stays null unless set; ProductService copies it from
	 * RemindPolicy.n_qr_setup.
	 */
	private BigDecimal isQr;

	private String mescontent = "";

	private String mestype = "";

	private String orgsecurity = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}

	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_NAME() {
		return c_SEC_NAME;
	}

	public void setC_SEC_NAME(String c_SEC_NAME) {
		this.c_SEC_NAME = c_SEC_NAME;
	}

	public String getDqdate() {
		return dqdate;
	}

	public void setDqdate(String dqdate) {
		this.dqdate = dqdate;
	}

	public BigDecimal getIsQr() {
		return isQr;
	}

	public void setIsQr(BigDecimal isQr) {
		this.isQr = isQr;
	}

	public String getMescontent() {
		return mescontent;
	}

	public void setMescontent(String mescontent) {
		this.mescontent = mescontent;
	}

	public String getMestype() {
		return mestype;
	}

	public void setMestype(String mestype) {
		this.mestype = mestype;
	}

	public String getOrgsecurity() {
		return orgsecurity;
	}

	public void setOrgsecurity(String orgsecurity) {
		this.orgsecurity = orgsecurity;
	}
}

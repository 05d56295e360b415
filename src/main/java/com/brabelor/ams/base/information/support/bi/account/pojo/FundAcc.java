/*
 * Carries one fund account's attributes as a plain data holder, with the audit fields inherited
 * from AuditableParamPojo. Every getter returns the stored field, and every setter stores its
 * argument without checks.
 */
package com.brabelor.ams.base.information.support.bi.account.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.Date;

/**
 * 资金账户。
 */
public class FundAcc extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * String fields start as empty strings, so a new instance returns "" rather than null until a
	 * setter passes null.
	 */
	private String c_PORT_CODE = "";

	private String c_OPEN_ACC_NAME = "";

	private String c_CA_CODE = "";

	private String c_DC_CODE = "";

	private String c_OPEN_ADDR = "";

	private String c_OPEN_ACC_NO = "";

	private String c_ORG_CODE = "";

	private String c_PAY_CODE = "";

	private String c_ASS_CODE = "";

	private String c_HOLDER = "";

	private String c_USAGE = "";

	private String c_DESC = "";

	/**
	 * Unlike the string fields, d_BEGIN and d_END have no default and stay null until set.
	 */
	private Date d_BEGIN;

	private Date d_END;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_OPEN_ACC_NAME() {
		return c_OPEN_ACC_NAME;
	}

	public void setC_OPEN_ACC_NAME(String c_OPEN_ACC_NAME) {
		this.c_OPEN_ACC_NAME = c_OPEN_ACC_NAME;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_OPEN_ADDR() {
		return c_OPEN_ADDR;
	}

	public void setC_OPEN_ADDR(String c_OPEN_ADDR) {
		this.c_OPEN_ADDR = c_OPEN_ADDR;
	}

	public String getC_OPEN_ACC_NO() {
		return c_OPEN_ACC_NO;
	}

	public void setC_OPEN_ACC_NO(String c_OPEN_ACC_NO) {
		this.c_OPEN_ACC_NO = c_OPEN_ACC_NO;
	}

	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}

	public String getC_PAY_CODE() {
		return c_PAY_CODE;
	}

	public void setC_PAY_CODE(String c_PAY_CODE) {
		this.c_PAY_CODE = c_PAY_CODE;
	}

	public String getC_ASS_CODE() {
		return c_ASS_CODE;
	}

	public void setC_ASS_CODE(String c_ASS_CODE) {
		this.c_ASS_CODE = c_ASS_CODE;
	}

	public String getC_HOLDER() {
		return c_HOLDER;
	}

	public void setC_HOLDER(String c_HOLDER) {
		this.c_HOLDER = c_HOLDER;
	}

	public String getC_USAGE() {
		return c_USAGE;
	}

	public void setC_USAGE(String c_USAGE) {
		this.c_USAGE = c_USAGE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public Date getD_END() {
		return d_END;
	}

	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}
}

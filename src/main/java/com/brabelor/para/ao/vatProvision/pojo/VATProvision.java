/*
 * Holds one VAT provision setting: tax code, consigner, mode, base, net group, rate, begin and end
 * dates and a description, plus the audit fields of AuditableParamPojo. Every field name matches a
 * VATProvisionColumnName constant exactly.
 */
package com.brabelor.para.ao.vatProvision.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.Date;

/**
 * 增值税计提设置
 */
public class VATProvision extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_TAX_CODE = "";
	private String c_TAX_CONSIGNER = "";
	private String c_TAX_MODE = "";
	private String c_TAX_BASE = "";
	private String c_NET_GROUP = "";
	/**
	 * This is a primitive double, so it starts at 0 and cannot be null; an unset rate reads as 0.
	 */
	private double n_TAX_RATE = 0;
	/**
	 * Both dates start null. VATProvisionDao.checkTimePeriod calls getTime on each, so a period
	 * check needs both of them set.
	 */
	private Date d_BEGIN;
	private Date d_END;
	private String c_DESC = "";

	public String getC_TAX_CODE() {
		return c_TAX_CODE;
	}

	public void setC_TAX_CODE(String c_TAX_CODE) {
		this.c_TAX_CODE = c_TAX_CODE;
	}

	public String getC_TAX_CONSIGNER() {
		return c_TAX_CONSIGNER;
	}

	public void setC_TAX_CONSIGNER(String c_TAX_CONSIGNER) {
		this.c_TAX_CONSIGNER = c_TAX_CONSIGNER;
	}

	public String getC_TAX_MODE() {
		return c_TAX_MODE;
	}

	public void setC_TAX_MODE(String c_TAX_MODE) {
		this.c_TAX_MODE = c_TAX_MODE;
	}

	public String getC_TAX_BASE() {
		return c_TAX_BASE;
	}

	public void setC_TAX_BASE(String c_TAX_BASE) {
		this.c_TAX_BASE = c_TAX_BASE;
	}

	public String getC_NET_GROUP() {
		return c_NET_GROUP;
	}

	public void setC_NET_GROUP(String c_NET_GROUP) {
		this.c_NET_GROUP = c_NET_GROUP;
	}

	public double getN_TAX_RATE() {
		return n_TAX_RATE;
	}

	public void setN_TAX_RATE(double n_TAX_RATE) {
		this.n_TAX_RATE = n_TAX_RATE;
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

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
}

/*
 * Holds one fee parameter row: the owning fee's ID, a parameter code and value, an extension field
 * and a start date. InveParaDao fills it from query rows, and InveFeeDao sets c_IDEN_RELA before
 * inserting it.
 */
package com.brabelor.para.ao.invefee.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.util.Date;

/**
 * 运营费用参数
 */
public class InvePara extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays empty until InveFeeDao copies the fee's ID into it; the row's own ID is blanked at the
	 * same time.
	 */
	private String c_IDEN_RELA = "";
	private String c_PARA_CODE = "";
	private String c_PARA_VALUE = "";
	private String c_CTL_EXTEND = "";
	private Date d_BEGIN;

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getC_PARA_CODE() {
		return c_PARA_CODE;
	}

	public void setC_PARA_CODE(String c_PARA_CODE) {
		this.c_PARA_CODE = c_PARA_CODE;
	}

	public String getC_PARA_VALUE() {
		return c_PARA_VALUE;
	}

	public void setC_PARA_VALUE(String c_PARA_VALUE) {
		this.c_PARA_VALUE = c_PARA_VALUE;
	}

	public String getC_CTL_EXTEND() {
		return c_CTL_EXTEND;
	}

	public void setC_CTL_EXTEND(String c_CTL_EXTEND) {
		this.c_CTL_EXTEND = c_CTL_EXTEND;
	}

	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}
}

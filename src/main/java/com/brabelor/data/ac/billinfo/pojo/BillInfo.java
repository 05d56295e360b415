/*
 * A pojo whose only own field is c_IDEN_RELA, which defaults to an empty string. Everything else
 * comes from AuditableParamPojo.
 */
package com.brabelor.data.ac.billinfo.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 票据信息 of a deposit (C_IDEN_RELA).
 */
public class BillInfo extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_IDEN_RELA = "";

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

}

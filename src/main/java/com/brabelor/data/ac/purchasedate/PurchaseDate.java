/*
 * Repurchase-date record that adds only a related id, C_IDEN_RELA, to the auditable pojo base.
 */
package com.brabelor.data.ac.purchasedate;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 购回日期（T_D_AC_TRADE_GH_DATE）of a repurchase trade.
 */
public class PurchaseDate extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_IDEN_RELA = "";

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

}

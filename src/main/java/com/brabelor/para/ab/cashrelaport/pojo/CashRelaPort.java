/*
 * Carries one portfolio-to-cash-item mapping record. It adds portfolio, cash item, market, CA and
 * scope codes to the audit fields inherited from AuditableParamPojo. Its field names match the
 * constants of CashRelaPortColumnName.
 */
package com.brabelor.para.ab.cashrelaport.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class CashRelaPort extends AuditableParamPojo {
	public CashRelaPort() {
	}
	
	private String c_PORT_CODE = "";
	private String c_CASH_ITEM_CODE = "";
    private String c_MKT_CODE = "";
    private String c_CA_CODE = "";
    /**
     * Unlike the other code fields, this one starts as null rather than an empty string, so
     * reading it before a set returns null.
     */
    private String c_DV_APP_SCOPE;

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String portCode) {
		this.c_PORT_CODE = portCode;
	}

	public String getC_CASH_ITEM_CODE() {
		return c_CASH_ITEM_CODE;
	}

	public void setC_CASH_ITEM_CODE(String cashItemCode) {
		this.c_CASH_ITEM_CODE = cashItemCode;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_DV_APP_SCOPE() {
		return c_DV_APP_SCOPE;
	}

	public void setC_DV_APP_SCOPE(String c_DV_APP_SCOPE) {
		this.c_DV_APP_SCOPE = c_DV_APP_SCOPE;
	}

	/**
	 * A static getter for the serialization version constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}

/*
 * Carries one report config row as five string properties on top of the auditable base type, with
 * plain getters and setters. Field names match the ReportConfigColumnName constants, whose exact
 * names the SQL builder passes to valueOf, so renaming a property would need a matching constant.
 * C_DV_RATE_DATE is kept as a string, not a date.
 */
package com.brabelor.reportdesign.reportconfig.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class ReportConfig extends AuditableParamPojo{
	
	/**
     * <p>用于在序列化操作中的版本控制。</p>
     */
    private static final long serialVersionUID = 1;
    
	private String c_PORT_CODE;

	private String c_CURY_UNIT;

	private String c_DC_CODE;

	private String c_DV_PLAT;

	private String c_DV_RATE_DATE;


	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_CURY_UNIT() {
		return c_CURY_UNIT;
	}

	public void setC_CURY_UNIT(String c_CURY_UNIT) {
		this.c_CURY_UNIT = c_CURY_UNIT;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DV_PLAT() {
		return c_DV_PLAT;
	}

	public void setC_DV_PLAT(String c_DV_PLAT) {
		this.c_DV_PLAT = c_DV_PLAT;
	}

	public String getC_DV_RATE_DATE() {
		return c_DV_RATE_DATE;
	}

	public void setC_DV_RATE_DATE(String c_DV_RATE_DATE) {
		this.c_DV_RATE_DATE = c_DV_RATE_DATE;
	}

	/**
	 * Returns the serialization version constant, which is always 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}

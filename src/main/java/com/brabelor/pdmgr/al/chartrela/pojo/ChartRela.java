/*
 * Holds three string fields of one record with plain getters and setters. Each field starts as an
 * empty string, not null.
 */
package com.brabelor.pdmgr.al.chartrela.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class ChartRela extends BasePojo{
	
	private String c_CT_CODE = "";
	
	private String c_PD_CODE = "";
	
	private String c_CT_COLOR = "";


	
	private static final long serialVersionUID = 1L;

	public String getC_CT_CODE() {
		return c_CT_CODE;
	}

	public void setC_CT_CODE(String cCTCODE) {
		c_CT_CODE = cCTCODE;
	}

	public String getC_PD_CODE() {
		return c_PD_CODE;
	}

	public void setC_PD_CODE(String cPDCODE) {
		c_PD_CODE = cPDCODE;
	}

	public String getC_CT_COLOR() {
		return c_CT_COLOR;
	}

	public void setC_CT_COLOR(String cCTCOLOR) {
		c_CT_COLOR = cCTCOLOR;
	}

	/**
	 * Exposes the serialization version constant through a static getter. It returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}

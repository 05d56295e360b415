/*
 * Holds one asset pool parameter record (code, name, pool type and description) on top of what
 * AuditableParamPojo provides.
 */
package com.brabelor.para.ap.asspool.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 资产池
 */
public class AssPool extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Field names match the AssPoolColumnName constants exactly, and each field starts as ""
	 * rather than null.
	 */
	private String c_POOL_CODE = "";
	private String c_POOL_NAME = "";
	private String c_DV_POOL_TYPE = "";
	private String c_DESC = "";

	public String getC_POOL_CODE() {
		return c_POOL_CODE;
	}

	public void setC_POOL_CODE(String c_POOL_CODE) {
		this.c_POOL_CODE = c_POOL_CODE;
	}

	public String getC_POOL_NAME() {
		return c_POOL_NAME;
	}

	public void setC_POOL_NAME(String c_POOL_NAME) {
		this.c_POOL_NAME = c_POOL_NAME;
	}

	public String getC_DV_POOL_TYPE() {
		return c_DV_POOL_TYPE;
	}

	public void setC_DV_POOL_TYPE(String c_DV_POOL_TYPE) {
		this.c_DV_POOL_TYPE = c_DV_POOL_TYPE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
}

/*
 * Serializable bean for one settings row: codes with display names beside them, plus audit fields
 * recording who last updated the row and when. Every field is a String, including the update time,
 * so nothing here parses or formats dates. Callers must write and read that time in whatever text
 * form they use. The service reads lists of this type from two table queries and writes lists back
 * through two save calls.
 */
package com.brabelor.data.ai.maxdeclare.pojo;

import com.brabelor.framework.api.common.co.ParamPojo;

public class MaxDeclareSet extends ParamPojo {

	/**
	 * Has its own constant, separate from MaxDeclare's, so the two types are versioned
	 * independently for serialization.
	 */
	private static final long serialVersionUID = 2111581680449654096L;
	private String c_MANAGER_CODE;
	private String c_MANAGER_NAME;
	private String c_DV_MANAGER_TYPE;
	private String c_DV_MANAGER_TYPE_NAME;
	private String c_ORG_CODE;
	private String c_ORG_NAME;
	private String c_UPDATE_BY;
	/**
	 * Kept as text rather than a Date, so any ordering or comparison on it is string-based unless
	 * callers convert it.
	 */
	private String c_UPDATE_TIME;

	public String getC_MANAGER_CODE() {
		return c_MANAGER_CODE;
	}

	public void setC_MANAGER_CODE(String c_MANAGER_CODE) {
		this.c_MANAGER_CODE = c_MANAGER_CODE;
	}

	public String getC_DV_MANAGER_TYPE() {
		return c_DV_MANAGER_TYPE;
	}

	public void setC_DV_MANAGER_TYPE(String c_DV_MANAGER_TYPE) {
		this.c_DV_MANAGER_TYPE = c_DV_MANAGER_TYPE;
	}

	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}

	public String getC_ORG_NAME() {
		return c_ORG_NAME;
	}

	public void setC_ORG_NAME(String c_ORG_NAME) {
		this.c_ORG_NAME = c_ORG_NAME;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getC_UPDATE_BY() {
		return c_UPDATE_BY;
	}
	public void setC_UPDATE_BY(String c_UPDATE_BY) {
		this.c_UPDATE_BY = c_UPDATE_BY;
	}
	public String getC_UPDATE_TIME() {
		return c_UPDATE_TIME;
	}
	public void setC_UPDATE_TIME(String c_UPDATE_TIME) {
		this.c_UPDATE_TIME = c_UPDATE_TIME;
	}
	public String getC_MANAGER_NAME() {
		return c_MANAGER_NAME;
	}
	public void setC_MANAGER_NAME(String c_MANAGER_NAME) {
		this.c_MANAGER_NAME = c_MANAGER_NAME;
	}
	public String getC_DV_MANAGER_TYPE_NAME() {
		return c_DV_MANAGER_TYPE_NAME;
	}
	public void setC_DV_MANAGER_TYPE_NAME(String c_DV_MANAGER_TYPE_NAME) {
		this.c_DV_MANAGER_TYPE_NAME = c_DV_MANAGER_TYPE_NAME;
	}
	
}

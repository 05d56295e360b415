/*
 * Holds a code and a name as text; both start as the empty string and are stored and returned
 * unchanged.
 */
package com.brabelor.data.ac.vatmonth.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 增值税月报科目信息.
 */
public class MonthKmInfo extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String kmCode = "";
	private String kmName = "";

	public String getKmCode() {
		return kmCode;
	}

	public void setKmCode(String kmCode) {
		this.kmCode = kmCode;
	}

	public String getKmName() {
		return kmName;
	}

	public void setKmName(String kmName) {
		this.kmName = kmName;
	}

}

/*
 * Holds a code and a name as text defaulting to the empty string; these are the entries held in
 * the list of MonthFirstHead.
 */
package com.brabelor.data.ac.vatmonth.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 增值税月报表头（第二行）.
 */
public class MonthSecondHead extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String code = "";
	private String name = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

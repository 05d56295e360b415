/*
 * Pairs a code with a list of MonthSecondHead entries; the list field keeps the exact reference
 * passed in, so changes to that list show through the getter.
 */
package com.brabelor.data.ac.vatmonth.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.List;

/**
 * 增值税月报表头（第一行）.
 */
public class MonthFirstHead extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String code = "";
	/**
	 * Null until set, so callers must check before iterating.
	 */
	private List<MonthSecondHead> secondHeadist = null;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<MonthSecondHead> getSecondHeadist() {
		return secondHeadist;
	}

	public void setSecondHeadist(List<MonthSecondHead> secondHeadist) {
		this.secondHeadist = secondHeadist;
	}

}

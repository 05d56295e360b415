/*
 * Bean for one reconciliation group relation: a code, a name and a parent code. The fields start
 * as empty strings, and the setters store what they are given, null included.
 */
package com.brabelor.uco.elecreco.support.dzdz.common.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 电子对账分组关系。
 */
public class ElecGroupRela extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_ELEC_CODE = "";

	private String c_ELEC_NAME = "";

	private String c_PARENT_CODE = "";

	public String getC_ELEC_CODE() {
		return c_ELEC_CODE;
	}

	public void setC_ELEC_CODE(String c_ELEC_CODE) {
		this.c_ELEC_CODE = c_ELEC_CODE;
	}

	public String getC_ELEC_NAME() {
		return c_ELEC_NAME;
	}

	public void setC_ELEC_NAME(String c_ELEC_NAME) {
		this.c_ELEC_NAME = c_ELEC_NAME;
	}

	public String getC_PARENT_CODE() {
		return c_PARENT_CODE;
	}

	public void setC_PARENT_CODE(String c_PARENT_CODE) {
		this.c_PARENT_CODE = c_PARENT_CODE;
	}
}

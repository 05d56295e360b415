/*
 * Carries a single accounting-type name string, empty by default, on top of what BasePojo
 * provides.
 */
package dataservice.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 核算类型 (accounting type)
 */
public class AccType extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DAT_NAME = "";

	public String getC_DAT_NAME() {
		return c_DAT_NAME;
	}

	public void setC_DAT_NAME(String c_DAT_NAME) {
		this.c_DAT_NAME = c_DAT_NAME;
	}
}

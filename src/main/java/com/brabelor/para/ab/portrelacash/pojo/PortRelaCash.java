/*
 * Holds one port-to-account relation row (port code, related account code and account type) as
 * strings spelled like their columns. Unlike PortRela, it extends BasePojo rather than
 * AuditableParamPojo.
 */
package com.brabelor.para.ab.portrelacash.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 组合关联现金账户（T_P_AB_PORT_ACC_RELA）：组合、关联的资金账户（T_P_BI_FUND_ACC 的 C_IDEN）与账户类型
 */
public class PortRelaCash extends BasePojo {

	private static final long serialVersionUID = 1L;
	/**
	 * Fields start as empty strings, not null, until a setter stores something else.
	 */
	private String c_PORT_CODE = "";
	private String c_RELA_CODE = "";
	private String c_ACCOUNT_TYPE = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_RELA_CODE() {
		return c_RELA_CODE;
	}
	public void setC_RELA_CODE(String c_RELA_CODE) {
		this.c_RELA_CODE = c_RELA_CODE;
	}
	public String getC_ACCOUNT_TYPE() {
		return c_ACCOUNT_TYPE;
	}
	public void setC_ACCOUNT_TYPE(String c_ACCOUNT_TYPE) {
		this.c_ACCOUNT_TYPE = c_ACCOUNT_TYPE;
	}
}

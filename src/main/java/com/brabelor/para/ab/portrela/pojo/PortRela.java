/*
 * Holds one row of the port relation table as string properties spelled like their columns, with
 * getters and setters only; everything else comes from AuditableParamPojo.
 */
package com.brabelor.para.ab.portrela.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 组合关联（T_P_AB_PORT_RELA）
 */
public class PortRela extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until a
	 * setter stores something else.
	 */
	private String c_DESC = "";

	private String c_RELA_TYPE = "";
	private String c_DV_TYPE_CODE = "";
	private String c_PORT_CODE = "";
	private String c_RELA_CODE = "";


	public String getC_RELA_TYPE() {
		return c_RELA_TYPE;
	}
	public void setC_RELA_TYPE(String c_RELA_TYPE) {
		this.c_RELA_TYPE = c_RELA_TYPE;
	}
	public String getC_DV_TYPE_CODE() {
		return c_DV_TYPE_CODE;
	}
	public void setC_DV_TYPE_CODE(String c_DV_TYPE_CODE) {
		this.c_DV_TYPE_CODE = c_DV_TYPE_CODE;
	}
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
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
}

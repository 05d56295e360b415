/*
 * Carries one security-to-index mapping setting as twelve string fields with getters and setters,
 * and extends AuditableParamPojo. PortSecDao fills instances from query rows through
 * ResultSetTools.ResultToBean.
 */
package com.brabelor.para.ab.portSec.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 证券映射指数设置（T_P_AB_PORT_SEC）
 */
public class PortSec extends AuditableParamPojo {

	/**
	 * A fixed serialVersionUID, so the serialized class identity stays the same when fields are
	 * added or reordered.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as "", so a field no setter has touched reads as an empty string; setters
	 * store null unchanged if given it.
	 */
	private String c_PORT_CODE = "";
	private String c_PORT_CLS_CODE = "";
	private String c_SEC_CODE = "";
	private String c_INDEX_CODE = "";
	private String c_PORT_CODE_MAP = "";
	private String c_DV_MAP_TYPE = "";
	private String c_PARA_VALUE = "";
	private String c_DV_DATE_TYPE = "";
	private String c_HDAY_CODE = "";
	private String c_DESC = "";
	private String c_DV_HDAY_PROCESS = "";
	/**
	 * Held as text like the other fields; the getter returns the stored string as is.
	 */
	private String c_ISENABLE = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}
	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	public String getC_INDEX_CODE() {
		return c_INDEX_CODE;
	}
	public void setC_INDEX_CODE(String c_INDEX_CODE) {
		this.c_INDEX_CODE = c_INDEX_CODE;
	}
	public String getC_PORT_CODE_MAP() {
		return c_PORT_CODE_MAP;
	}
	public void setC_PORT_CODE_MAP(String c_PORT_CODE_MAP) {
		this.c_PORT_CODE_MAP = c_PORT_CODE_MAP;
	}
	public String getC_DV_MAP_TYPE() {
		return c_DV_MAP_TYPE;
	}
	public void setC_DV_MAP_TYPE(String c_DV_MAP_TYPE) {
		this.c_DV_MAP_TYPE = c_DV_MAP_TYPE;
	}
	public String getC_PARA_VALUE() {
		return c_PARA_VALUE;
	}
	public void setC_PARA_VALUE(String c_PARA_VALUE) {
		this.c_PARA_VALUE = c_PARA_VALUE;
	}
	public String getC_DV_DATE_TYPE() {
		return c_DV_DATE_TYPE;
	}
	public void setC_DV_DATE_TYPE(String c_DV_DATE_TYPE) {
		this.c_DV_DATE_TYPE = c_DV_DATE_TYPE;
	}
	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}
	public void setC_HDAY_CODE(String c_HDAY_CODE) {
		this.c_HDAY_CODE = c_HDAY_CODE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	public String getC_DV_HDAY_PROCESS() {
		return c_DV_HDAY_PROCESS;
	}
	public void setC_DV_HDAY_PROCESS(String c_DV_HDAY_PROCESS) {
		this.c_DV_HDAY_PROCESS = c_DV_HDAY_PROCESS;
	}
	public String getC_ISENABLE() {
		return c_ISENABLE;
	}
	public void setC_ISENABLE(String c_ISENABLE) {
		this.c_ISENABLE = c_ISENABLE;
	}
}

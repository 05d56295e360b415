/*
 * Holds one parameter record as string fields that all start as "", so a new instance returns ""
 * rather than null from every getter. Each field name equals a DspParamColumnName constant, and
 * DspParamSqlBuilder.getColumnNameByProperty resolves a property by valueOf on that name. A field
 * renamed without its constant would make that lookup throw IllegalArgumentException. The enum's
 * id, audit and begin/end date constants have no field here, and c_PARAM_TYPE, n_STATE and
 * c_PORT_NAME are added by OperationalParamQuery.
 */
package com.brabelor.para.bi.coparam.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 业务参数
 */
public class OperationalParam extends AuditableParamPojo {

	/**
	 * Kept constant so that serialized instances stay readable after fields are added or removed;
	 * changing it makes streams written before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * c_DSG_CODE is declared first but its accessors come last; field order has no effect on the
	 * column mapping, which goes by name.
	 */
	private String c_DSG_CODE = "";

	private String c_DSP_CODE = "";
	private String c_DSP_NAME = "";
	private String c_PORT_CODE = "";
	private String c_DESC = "";
	private String c_DV_PLAT_VALUE = "";
	private String c_DSP_CLASS = "";
	private String c_DSP_GROUP_CODE = "";
	private String c_DSP_GROUP_NAME = "";
	private String c_DSP_VALUE_TYPE = "";
	/**
	 * Param has a field of the same name and type, along with c_PORT_CODE, c_PORT_CLS_CODE,
	 * c_DSP_CODE and c_DESC.
	 */
	private String c_DV_PARAMS_VALUE = "";
	private String c_DV_TYPE = "";
	private String c_DS_TYPE = "";
	private String c_REF_CODE = "";
	private String c_REF_VALUE = "";
	private String c_DSP_CLS_FIRST_NAME = "";
	private String c_IS_MODEL = "";
	private String c_PORT_CLS_CODE = "";
	private String c_DSP_OLD_CODE = "";
	private String c_BEGIN_OLD = "";
	private String c_IS_ADD = "";
	private String c_PORT_OLD_CODE = "";
	private String c_DSG_NAME = "";
	private String c_PARAMS_VALUE_NAME = "";
	private String c_PLAT_VALUE_NAME = "";
	private String c_DAT_CODE = "";


	/**
	 * The accessors only store and return, with no trimming, null check or validation, so passing
	 * null to a setter makes its getter return null.
	 */
	public String getC_DSP_CODE() {
		return c_DSP_CODE;
	}
	public void setC_DSP_CODE(String c_DSP_CODE) {
		this.c_DSP_CODE = c_DSP_CODE;
	}
	public String getC_DSP_NAME() {
		return c_DSP_NAME;
	}
	public void setC_DSP_NAME(String c_DSP_NAME) {
		this.c_DSP_NAME = c_DSP_NAME;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	public String getC_DV_PLAT_VALUE() {
		return c_DV_PLAT_VALUE;
	}
	public void setC_DV_PLAT_VALUE(String c_DV_PLAT_VALUE) {
		this.c_DV_PLAT_VALUE = c_DV_PLAT_VALUE;
	}
	public String getC_DSP_CLASS() {
		return c_DSP_CLASS;
	}
	public void setC_DSP_CLASS(String c_DSP_CLASS) {
		this.c_DSP_CLASS = c_DSP_CLASS;
	}
	public String getC_DSP_GROUP_CODE() {
		return c_DSP_GROUP_CODE;
	}
	public void setC_DSP_GROUP_CODE(String c_DSP_GROUP_CODE) {
		this.c_DSP_GROUP_CODE = c_DSP_GROUP_CODE;
	}
	public String getC_DSP_GROUP_NAME() {
		return c_DSP_GROUP_NAME;
	}
	public void setC_DSP_GROUP_NAME(String c_DSP_GROUP_NAME) {
		this.c_DSP_GROUP_NAME = c_DSP_GROUP_NAME;
	}
	public String getC_DSP_VALUE_TYPE() {
		return c_DSP_VALUE_TYPE;
	}
	public void setC_DSP_VALUE_TYPE(String c_DSP_VALUE_TYPE) {
		this.c_DSP_VALUE_TYPE = c_DSP_VALUE_TYPE;
	}
	public String getC_DV_PARAMS_VALUE() {
		return c_DV_PARAMS_VALUE;
	}
	public void setC_DV_PARAMS_VALUE(String c_DV_PARAMS_VALUE) {
		this.c_DV_PARAMS_VALUE = c_DV_PARAMS_VALUE;
	}
	public String getC_DV_TYPE() {
		return c_DV_TYPE;
	}
	public void setC_DV_TYPE(String c_DV_TYPE) {
		this.c_DV_TYPE = c_DV_TYPE;
	}
	public String getC_DS_TYPE() {
		return c_DS_TYPE;
	}
	public void setC_DS_TYPE(String c_DS_TYPE) {
		this.c_DS_TYPE = c_DS_TYPE;
	}
	public String getC_REF_CODE() {
		return c_REF_CODE;
	}
	public void setC_REF_CODE(String c_REF_CODE) {
		this.c_REF_CODE = c_REF_CODE;
	}
	public String getC_REF_VALUE() {
		return c_REF_VALUE;
	}
	public void setC_REF_VALUE(String c_REF_VALUE) {
		this.c_REF_VALUE = c_REF_VALUE;
	}
	public String getC_DSP_CLS_FIRST_NAME() {
		return c_DSP_CLS_FIRST_NAME;
	}
	public void setC_DSP_CLS_FIRST_NAME(String c_DSP_CLS_FIRST_NAME) {
		this.c_DSP_CLS_FIRST_NAME = c_DSP_CLS_FIRST_NAME;
	}
	public String getC_IS_MODEL() {
		return c_IS_MODEL;
	}
	public void setC_IS_MODEL(String c_IS_MODEL) {
		this.c_IS_MODEL = c_IS_MODEL;
	}
	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}
	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}
	public String getC_DSP_OLD_CODE() {
		return c_DSP_OLD_CODE;
	}
	public void setC_DSP_OLD_CODE(String c_DSP_OLD_CODE) {
		this.c_DSP_OLD_CODE = c_DSP_OLD_CODE;
	}
	public String getC_BEGIN_OLD() {
		return c_BEGIN_OLD;
	}
	public void setC_BEGIN_OLD(String c_BEGIN_OLD) {
		this.c_BEGIN_OLD = c_BEGIN_OLD;
	}
	public String getC_IS_ADD() {
		return c_IS_ADD;
	}
	public void setC_IS_ADD(String c_IS_ADD) {
		this.c_IS_ADD = c_IS_ADD;
	}
	public String getC_PORT_OLD_CODE() {
		return c_PORT_OLD_CODE;
	}
	public void setC_PORT_OLD_CODE(String c_PORT_OLD_CODE) {
		this.c_PORT_OLD_CODE = c_PORT_OLD_CODE;
	}
	public String getC_DSG_NAME() {
		return c_DSG_NAME;
	}
	public void setC_DSG_NAME(String c_DSG_NAME) {
		this.c_DSG_NAME = c_DSG_NAME;
	}
	public String getC_PARAMS_VALUE_NAME() {
		return c_PARAMS_VALUE_NAME;
	}
	public void setC_PARAMS_VALUE_NAME(String c_PARAMS_VALUE_NAME) {
		this.c_PARAMS_VALUE_NAME = c_PARAMS_VALUE_NAME;
	}
	public String getC_PLAT_VALUE_NAME() {
		return c_PLAT_VALUE_NAME;
	}
	public void setC_PLAT_VALUE_NAME(String c_PLAT_VALUE_NAME) {
		this.c_PLAT_VALUE_NAME = c_PLAT_VALUE_NAME;
	}
	public String getC_DAT_CODE() {
		return c_DAT_CODE;
	}
	public void setC_DAT_CODE(String c_DAT_CODE) {
		this.c_DAT_CODE = c_DAT_CODE;
	}
	public String getC_DSG_CODE() {
		return c_DSG_CODE;
	}
	public void setC_DSG_CODE(String c_DSG_CODE) {
		this.c_DSG_CODE = c_DSG_CODE;
	}
}

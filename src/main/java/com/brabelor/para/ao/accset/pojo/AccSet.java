/*
 * Holds ten string values of an AccSet record behind plain getters and setters, with no validation
 * and no derived values. The field names match columns used in AccSetSqlBuilder, such as c_TRUSTEE
 * in its trustee filter, and c_CA_CODE and c_PORT_CODE in its port lookup. Any other state comes
 * from AuditableParamPojo.
 */
package com.brabelor.para.ao.accset.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * Every field starts as an empty string except c_MKT_CODE, which starts as a single space, so a
 * freshly built instance never returns null from its getters.
 */
public class AccSet extends AuditableParamPojo {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 托管人
	 */
	private String c_TRUSTEE = "";
	/**
	 * 父级业务代码
	 */
	private String c_DVA_ITEM_CODE_P = "";
	/**
	 * 子级业务代码
	 */
	private String c_IE_CODE = "";
	/**
	 * 子级业务品种代码
	 */
	private String c_FEE_CODE = "";
	/**
	 * 其他费用子项
	 */
	private String c_DVA_ITEM_CODE = "";
	/**
	 * 科目 接口所退为科目对应的关系
	 */
	private String c_ACC_SET_RELA = "";
	/**
	 * 资金账号
	 */
	private String c_CA_CODE = "";
	/**
	 * 发生组合代码
	 */
	private String c_PORT_CODE = "";
	
	/**
	 * 业务品种属性
	 */
	private String c_BUSINESS_TYPE = "";
	/**
	 * 市场代码
	 */
	private String c_MKT_CODE = " ";
	
	/**
	 * Until it is set, this returns a single space, not the empty string the other getters return.
	 */
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}
	/**
	 * Setters store the argument as given, so a null argument replaces the default and the
	 * matching getter then returns null.
	 */
	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_BUSINESS_TYPE() {
		return c_BUSINESS_TYPE;
	}
	public void setC_BUSINESS_TYPE(String c_BUSINESS_TYPE) {
		this.c_BUSINESS_TYPE = c_BUSINESS_TYPE;
	}
	public String getC_TRUSTEE() {
		return c_TRUSTEE;
	}
	public void setC_TRUSTEE(String c_TRUSTEE) {
		this.c_TRUSTEE = c_TRUSTEE;
	}
	public String getC_DVA_ITEM_CODE_P() {
		return c_DVA_ITEM_CODE_P;
	}
	public void setC_DVA_ITEM_CODE_P(String c_DVA_ITEM_CODE_P) {
		this.c_DVA_ITEM_CODE_P = c_DVA_ITEM_CODE_P;
	}
	public String getC_IE_CODE() {
		return c_IE_CODE;
	}
	public void setC_IE_CODE(String c_IE_CODE) {
		this.c_IE_CODE = c_IE_CODE;
	}
	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}
	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}
	public String getC_DVA_ITEM_CODE() {
		return c_DVA_ITEM_CODE;
	}
	public void setC_DVA_ITEM_CODE(String c_DVA_ITEM_CODE) {
		this.c_DVA_ITEM_CODE = c_DVA_ITEM_CODE;
	}
	public String getC_ACC_SET_RELA() {
		return c_ACC_SET_RELA;
	}
	public void setC_ACC_SET_RELA(String c_ACC_SET_RELA) {
		this.c_ACC_SET_RELA = c_ACC_SET_RELA;
	}
	public String getC_CA_CODE() {
		return c_CA_CODE;
	}
	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
}

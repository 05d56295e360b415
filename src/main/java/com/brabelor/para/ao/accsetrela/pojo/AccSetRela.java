/*
 * Holds one row of the account-set relation table: control parameter, relation, content and
 * iterate flag, each matching a column constant in AccSetRelaColumnName. Every field starts as an
 * empty string rather than null, so getters return non-null until a setter is given null. The two
 * _NAME fields have no matching column constant and sit beside the codes they are named after.
 */
package com.brabelor.para.ao.accsetrela.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class AccSetRela extends BasePojo {
	private static final long serialVersionUID = 1L;
	/**
	 * 控制参数
	 */
	private String c_DV_CON = "";
	private String c_DV_CON_NAME = "";
	/**
	 * 对应关系
	 */
	private String c_DV_RELA = "";
	private String c_DV_RELA_NAME = "";
	/**
	 * 内容
	 */
	private String c_CONTENT = "";
	/**
	 * 是否迭代
	 */
	private String c_IDEN_RELA = "";
	public String getC_DV_CON() {
		return c_DV_CON;
	}
	public void setC_DV_CON(String c_DV_CON) {
		this.c_DV_CON = c_DV_CON;
	}
	public String getC_DV_RELA() {
		return c_DV_RELA;
	}
	public void setC_DV_RELA(String c_DV_RELA) {
		this.c_DV_RELA = c_DV_RELA;
	}
	public String getC_CONTENT() {
		return c_CONTENT;
	}
	public void setC_CONTENT(String c_CONTENT) {
		this.c_CONTENT = c_CONTENT;
	}
	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}
	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}
	public String getC_DV_CON_NAME() {
		return c_DV_CON_NAME;
	}
	public void setC_DV_CON_NAME(String c_DV_CON_NAME) {
		this.c_DV_CON_NAME = c_DV_CON_NAME;
	}
	public String getC_DV_RELA_NAME() {
		return c_DV_RELA_NAME;
	}
	public void setC_DV_RELA_NAME(String c_DV_RELA_NAME) {
		this.c_DV_RELA_NAME = c_DV_RELA_NAME;
	}
}

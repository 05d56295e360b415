/*
 * Carries one index library entry as plain string properties plus a decimal order number, layered
 * on the auditable parameter base class that supplies the audit fields. Every getter and setter
 * reads or writes its field directly, with no checks or conversion.
 */
package com.brabelor.para.cl.sclindex.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

public class SClIndex extends AuditableParamPojo {

	/**
	 * 指标库
	 */


	private static final long serialVersionUID = 4159462190538057304L;

	public String getC_INDEX_CODE() {
		return c_INDEX_CODE;
	}

	public void setC_INDEX_CODE(String c_INDEX_CODE) {
		this.c_INDEX_CODE = c_INDEX_CODE;
	}

	public String getC_INDEX_NAME() {
		return c_INDEX_NAME;
	}

	public void setC_INDEX_NAME(String c_INDEX_NAME) {
		this.c_INDEX_NAME = c_INDEX_NAME;
	}

	public String getC_INDEX_TYPE() {
		return c_INDEX_TYPE;
	}

	public void setC_INDEX_TYPE(String c_INDEX_TYPE) {
		this.c_INDEX_TYPE = c_INDEX_TYPE;
	}

	public String getC_INDEX_CLS() {
		return c_INDEX_CLS;
	}

	public void setC_INDEX_CLS(String c_INDEX_CLS) {
		this.c_INDEX_CLS = c_INDEX_CLS;
	}

	public String getC_INDEX_CODE_P() {
		return c_INDEX_CODE_P;
	}

	public void setC_INDEX_CODE_P(String c_INDEX_CODE_P) {
		this.c_INDEX_CODE_P = c_INDEX_CODE_P;
	}

	public BigDecimal getN_ORDER() {
		return n_ORDER;
	}

	public void setN_ORDER(BigDecimal n_ORDER) {
		this.n_ORDER = n_ORDER;
	}

	public String getC_VALUE_DEF() {
		return c_VALUE_DEF;
	}

	public void setC_VALUE_DEF(String c_VALUE_DEF) {
		this.c_VALUE_DEF = c_VALUE_DEF;
	}

	/**
	 * All string fields start as the empty string and the order number as zero. A new instance
	 * therefore returns those values, not null, until a setter stores null.
	 */
	private String c_INDEX_CODE = "";	//指标代码
	private String c_INDEX_NAME = "";	//指标名称
	private String c_INDEX_TYPE = "";	//指标类型
	private String c_INDEX_CLS = "";	//指标分类
	private String c_INDEX_CODE_P = "";	//父节点
	private java.math.BigDecimal n_ORDER = BigDecimal.ZERO;	//序号
	private String c_VALUE_DEF = "";	//取值定义

}

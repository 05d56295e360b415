/*
 * Holds one expression row with its code, name, type and content. Each field starts as an empty
 * string, so a new object has no nulls. The setters store their arguments without checks.
 */
package com.brabelor.dict.deexp.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 数据字典的表达式（T_S_DE_EXP）：一行为一个表达式，属性与 DeExpColumnName 的列一一对应。
 */
public class DeExp extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty until set; the expression builder's C_EXP_CODE filter compares this column for
	 * equality.
	 */
	private String c_EXP_CODE = "";// 表达式代码

	private String c_EXP_NAME = "";// 表达式名称

	private String c_DV_EXP_TYPE = "";// 表达式类型

	private String c_VALUE = "";// 表达式内容

	public String getC_EXP_CODE() {
		return c_EXP_CODE;
	}

	public void setC_EXP_CODE(String c_EXP_CODE) {
		this.c_EXP_CODE = c_EXP_CODE;
	}

	public String getC_EXP_NAME() {
		return c_EXP_NAME;
	}

	public void setC_EXP_NAME(String c_EXP_NAME) {
		this.c_EXP_NAME = c_EXP_NAME;
	}

	public String getC_DV_EXP_TYPE() {
		return c_DV_EXP_TYPE;
	}

	public void setC_DV_EXP_TYPE(String c_DV_EXP_TYPE) {
		this.c_DV_EXP_TYPE = c_DV_EXP_TYPE;
	}

	public String getC_VALUE() {
		return c_VALUE;
	}

	public void setC_VALUE(String c_VALUE) {
		this.c_VALUE = c_VALUE;
	}
}

/*
 * Describes one copyable data item: its name, code, parent code, state, service code and parameter
 * text. The parent code can link items into a tree. Every field is text and starts as "", so an
 * item without a parent reads as an empty parent code rather than null.
 */
package com.brabelor.dayf.dataCopy.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 数据复制项：可复制的数据项及其状态、服务、参数
 */
public class CopyData1 extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DATA_NAME = "";//数据名称
	private String c_DATA_CODE = "";//数据代码
	/**
	 * Holds the parent's c_DATA_CODE; "" (the default) is what an item with no parent shows.
	 */
	private String c_DATA_CODE_P = "";//上级数据代码
	private String c_DV_STATE = "";//状态
	private String c_SERVICE_CODE = "";//服务代码
	/**
	 * Kept as raw text, so whoever runs the item's service is responsible for parsing it.
	 */
	private String c_DATA_PARA = "";//数据参数

	public String getC_DATA_NAME() {
		return c_DATA_NAME;
	}

	public void setC_DATA_NAME(String c_DATA_NAME) {
		this.c_DATA_NAME = c_DATA_NAME;
	}

	public String getC_DATA_CODE() {
		return c_DATA_CODE;
	}

	public void setC_DATA_CODE(String c_DATA_CODE) {
		this.c_DATA_CODE = c_DATA_CODE;
	}

	public String getC_DATA_CODE_P() {
		return c_DATA_CODE_P;
	}

	public void setC_DATA_CODE_P(String c_DATA_CODE_P) {
		this.c_DATA_CODE_P = c_DATA_CODE_P;
	}

	public String getC_DV_STATE() {
		return c_DV_STATE;
	}

	public void setC_DV_STATE(String c_DV_STATE) {
		this.c_DV_STATE = c_DV_STATE;
	}

	public String getC_SERVICE_CODE() {
		return c_SERVICE_CODE;
	}

	public void setC_SERVICE_CODE(String c_SERVICE_CODE) {
		this.c_SERVICE_CODE = c_SERVICE_CODE;
	}

	public String getC_DATA_PARA() {
		return c_DATA_PARA;
	}

	public void setC_DATA_PARA(String c_DATA_PARA) {
		this.c_DATA_PARA = c_DATA_PARA;
	}

}

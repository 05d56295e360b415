/*
 * Holds one vocabulary entry of the INIT_ITEMS type: its code, name, structure table code,
 * description and order. Text fields start as "" and the order int starts at 0, so an unset entry
 * reads as empty rather than null.
 */
package com.brabelor.dayf.assetStats.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 系统初始化项目（词汇类型INIT_ITEMS）
 */
public class SysInitItemBean extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DV_TYPE = "";//词汇类型
	private String c_DV_NAME = "";//名称
	private String c_DV_CODE = "";//词汇代码
	private String c_DV_ITEM_CODE = "";//结构表编码
	private String c_DESC = "";//结构名称
	/**
	 * Spelled n_OEDER, and the accessor names follow that spelling, so any mapping by property
	 * name must use it as it stands.
	 */
	private int n_OEDER;//顺序

	public String getC_DV_TYPE() {
		return c_DV_TYPE;
	}

	public void setC_DV_TYPE(String c_DV_TYPE) {
		this.c_DV_TYPE = c_DV_TYPE;
	}

	public String getC_DV_NAME() {
		return c_DV_NAME;
	}

	public void setC_DV_NAME(String c_DV_NAME) {
		this.c_DV_NAME = c_DV_NAME;
	}

	public String getC_DV_CODE() {
		return c_DV_CODE;
	}

	public void setC_DV_CODE(String c_DV_CODE) {
		this.c_DV_CODE = c_DV_CODE;
	}

	public String getC_DV_ITEM_CODE() {
		return c_DV_ITEM_CODE;
	}

	public void setC_DV_ITEM_CODE(String c_DV_ITEM_CODE) {
		this.c_DV_ITEM_CODE = c_DV_ITEM_CODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public int getN_OEDER() {
		return n_OEDER;
	}

	public void setN_OEDER(int n_OEDER) {
		this.n_OEDER = n_OEDER;
	}

}

/*
 * Carries one index definition together with the values computed for it. The setting fields are
 * text and are read and written through plain accessors. The results map holds one number per
 * class code and starts out empty. Nothing here validates the fields or links them to each other,
 * so code that loads or evaluates an index sets whatever it needs and then reads the results back.
 */
package com.brabelor.dayf.assetStats.netValueStats.pojo;

import java.util.HashMap;

/**
 * 指标计算参数：指标设置及算法计算结果
 */
public class IndexPojo {

	/**
	 * Every String field starts as "", so until its setter is called the getter returns an empty
	 * string rather than null; a setter given null does store null.
	 */
	private String c_PORT_CLS_CODE = "";//组合分级
	private String c_INDEX_CODE = "";//指标代码
	private String c_INDEX_NAME = "";//指标名称
	private String c_DATA_SOURCE = "";//数据来源（算法）
	private String c_DATA_TYPE = "";//数据类型
	private String c_NAV_TYPE = "";//合计类型
	private String c_KEY_CODE = "";//项目代码
	private String c_KEY_NAME = "";//项目名称
	private String c_MODE = "";//方式
	private String c_RET = "";//返回值类型
	private String c_TRU = "";//截位方式
	private String c_IS_SYS = "";//系统指标
	/**
	 * The int fields n_ORDER and n_DETAIL default to 0 when no setter is called. Their meaning
	 * beyond the inline notes is decided by the callers.
	 */
	private int n_ORDER;//顺序
	private int n_DETAIL;//明细
	/**
	 * The map is created empty with the object, so callers can put results without a null check;
	 * for example, put("A", 1.05) records 1.05 for class code "A".
	 */
	private HashMap<String, Double> results = new HashMap<String, Double>();//算法计算结果：分级代码 -> 值

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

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

	public String getC_DATA_SOURCE() {
		return c_DATA_SOURCE;
	}

	public void setC_DATA_SOURCE(String c_DATA_SOURCE) {
		this.c_DATA_SOURCE = c_DATA_SOURCE;
	}

	public String getC_DATA_TYPE() {
		return c_DATA_TYPE;
	}

	public void setC_DATA_TYPE(String c_DATA_TYPE) {
		this.c_DATA_TYPE = c_DATA_TYPE;
	}

	public String getC_NAV_TYPE() {
		return c_NAV_TYPE;
	}

	public void setC_NAV_TYPE(String c_NAV_TYPE) {
		this.c_NAV_TYPE = c_NAV_TYPE;
	}

	public String getC_KEY_CODE() {
		return c_KEY_CODE;
	}

	public void setC_KEY_CODE(String c_KEY_CODE) {
		this.c_KEY_CODE = c_KEY_CODE;
	}

	public String getC_KEY_NAME() {
		return c_KEY_NAME;
	}

	public void setC_KEY_NAME(String c_KEY_NAME) {
		this.c_KEY_NAME = c_KEY_NAME;
	}

	public String getC_MODE() {
		return c_MODE;
	}

	public void setC_MODE(String c_MODE) {
		this.c_MODE = c_MODE;
	}

	public String getC_RET() {
		return c_RET;
	}

	public void setC_RET(String c_RET) {
		this.c_RET = c_RET;
	}

	public String getC_TRU() {
		return c_TRU;
	}

	public void setC_TRU(String c_TRU) {
		this.c_TRU = c_TRU;
	}

	public String getC_IS_SYS() {
		return c_IS_SYS;
	}

	public void setC_IS_SYS(String c_IS_SYS) {
		this.c_IS_SYS = c_IS_SYS;
	}

	public int getN_ORDER() {
		return n_ORDER;
	}

	public void setN_ORDER(int n_ORDER) {
		this.n_ORDER = n_ORDER;
	}

	public int getN_DETAIL() {
		return n_DETAIL;
	}

	public void setN_DETAIL(int n_DETAIL) {
		this.n_DETAIL = n_DETAIL;
	}

	/**
	 * Returns the live map held by this object, so puts made through it change this pojo directly.
	 */
	public HashMap<String, Double> getResults() {
		return results;
	}

	/**
	 * Swaps in the caller's map as the result holder; passing null makes later getResults calls
	 * return null.
	 */
	public void setResults(HashMap<String, Double> results) {
		this.results = results;
	}

}

/*
 * Holds confirmation success and failure counts, both starting at 0, for one portfolio code and
 * business date. buildKey joins those two values into a single string, and BizCls names the
 * business categories the counts belong to.
 */
package com.brabelor.uco.support.comm.pojo;

import java.io.Serializable;

/**
 * 日终确认结果：某组合某日某业务类别的确认成功、失败条数。
 */
public class ConfirmRes implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 业务类别 */
	public enum BizCls {
		/** 资产清算 */
		assetclear,
		/** 估值核算 */
		valuation,
		/** 净值统计 */
		FrAststat
	}

	/** 组合代码 */
	private String c_PORT_CODE = "";

	/** 业务日期 */
	private String d_BIZ_DATE = "";

	/** 成功条数 */
	private int n_SUCCESS = 0;

	/** 失败条数 */
	private int n_FAIL = 0;

	/** 组合与业务日期组成的键 */
	public String buildKey() {
		// Joins the port code and date with "_": port "P01" and date "D" give "P01_D". With both
		// at the "" default, the key is just "_". BizCls and the counts are not part of the key.
		return c_PORT_CODE + "_" + d_BIZ_DATE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getD_BIZ_DATE() {
		return d_BIZ_DATE;
	}

	public void setD_BIZ_DATE(String d_BIZ_DATE) {
		this.d_BIZ_DATE = d_BIZ_DATE;
	}

	public int getN_SUCCESS() {
		return n_SUCCESS;
	}

	public void setN_SUCCESS(int n_SUCCESS) {
		this.n_SUCCESS = n_SUCCESS;
	}

	public int getN_FAIL() {
		return n_FAIL;
	}

	public void setN_FAIL(int n_FAIL) {
		this.n_FAIL = n_FAIL;
	}
}

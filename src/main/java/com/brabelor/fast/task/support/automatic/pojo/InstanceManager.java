/*
 * Holds one row of the instance management query: the bound data, with the completed and total
 * task counts that InstanceManagerService selects as COMPCOUNT and TOTALCOUNT.
 */
package com.brabelor.fast.task.support.automatic.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 自动化流程实例管理。
 */
public class InstanceManager extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_BIND_DATA = "";

	/**
	 * Both counts are ints, so an unset count reads as zero.
	 */
	private int compCount;

	private int totalCount;

	public String getC_BIND_DATA() {
		return c_BIND_DATA;
	}

	public void setC_BIND_DATA(String c_BIND_DATA) {
		this.c_BIND_DATA = c_BIND_DATA;
	}

	public int getCompCount() {
		return compCount;
	}

	public void setCompCount(int compCount) {
		this.compCount = compCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}

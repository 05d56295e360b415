/*
 * Holds one process instance as string properties: bound data, end time, status, business start
 * time and execution date, with the instance id kept by BasePojo. ProcessInstanceService fills it
 * from query rows and also reads its execution date and business start time as query conditions,
 * where an empty string means no condition.
 */
package com.brabelor.fast.task.support.automatic.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 自动化流程实例。
 */
public class ProcessInstance extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_BIND_DATA = "";

	private String c_END_TIME = "";

	private String c_STATUS = "";

	private String c_BIZ_START_TIME = "";

	private String c_EXEC_DATE = "";

	public String getC_BIND_DATA() {
		return c_BIND_DATA;
	}

	public void setC_BIND_DATA(String c_BIND_DATA) {
		this.c_BIND_DATA = c_BIND_DATA;
	}

	public String getC_END_TIME() {
		return c_END_TIME;
	}

	public void setC_END_TIME(String c_END_TIME) {
		this.c_END_TIME = c_END_TIME;
	}

	public String getC_STATUS() {
		return c_STATUS;
	}

	public void setC_STATUS(String c_STATUS) {
		this.c_STATUS = c_STATUS;
	}

	public String getC_BIZ_START_TIME() {
		return c_BIZ_START_TIME;
	}

	public void setC_BIZ_START_TIME(String c_BIZ_START_TIME) {
		this.c_BIZ_START_TIME = c_BIZ_START_TIME;
	}

	public String getC_EXEC_DATE() {
		return c_EXEC_DATE;
	}

	public void setC_EXEC_DATE(String c_EXEC_DATE) {
		this.c_EXEC_DATE = c_EXEC_DATE;
	}
}

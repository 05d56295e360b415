/*
 * Collects monitoring results for one task item: its code and name, a parent value and a trade
 * date. It also holds five counters stored as strings, plus a list of TaskResultPojo entries
 * marked as not executed. Because the counters are strings, any arithmetic on them needs parsing
 * first. notExeList has no initializer, so it is null until setNotExeList is called. The setter
 * stores the caller's list reference.
 */
package com.brabelor.workspace.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.util.List;

/**
 * 统计任务监控信息
 */
public class TaskMonitorMain extends BasePojo {
	
	private static final long serialVersionUID = 1L;
	
	private String c_item_code;
	private String c_item_name;
	private String success;
	private String warm;
	private String exception;
	private String exenum;
	private String notexe;
	private String c_paraent_value;
	private String d_TRADE;
	/**
	 * Unlike the lists in CustomerParamPojo, this one starts null, so callers must check before
	 * iterating.
	 */
	private List<TaskResultPojo> notExeList;//未执行的任务
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getC_item_code() {
		return c_item_code;
	}
	public void setC_item_code(String c_item_code) {
		this.c_item_code = c_item_code;
	}
	public String getC_item_name() {
		return c_item_name;
	}
	public void setC_item_name(String c_item_name) {
		this.c_item_name = c_item_name;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public String getWarm() {
		return warm;
	}
	public void setWarm(String warm) {
		this.warm = warm;
	}
	public String getException() {
		return exception;
	}
	public void setException(String exception) {
		this.exception = exception;
	}
	public String getExenum() {
		return exenum;
	}
	public void setExenum(String exenum) {
		this.exenum = exenum;
	}
	public String getNotexe() {
		return notexe;
	}
	public void setNotexe(String notexe) {
		this.notexe = notexe;
	}
	public String getC_paraent_value() {
		return c_paraent_value;
	}
	public void setC_paraent_value(String c_paraent_value) {
		this.c_paraent_value = c_paraent_value;
	}
	public String getD_TRADE() {
		return d_TRADE;
	}
	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}
	public List<TaskResultPojo> getNotExeList() {
		return notExeList;
	}
	public void setNotExeList(List<TaskResultPojo> notExeList) {
		this.notExeList = notExeList;
	}
	
}

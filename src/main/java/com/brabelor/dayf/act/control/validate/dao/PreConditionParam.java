/*
 * Carries the context for one precondition check from BusinessPreconditonProcess.buildParam to the
 * SQL or logic checker. The fields are plain and mutable, with getters, setters and no validation.
 * A fresh instance is built for each condition reference, so anything a checker changes on it does
 * not carry over to the next check.
 */
package com.brabelor.dayf.act.control.validate.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 前置条件校验参数：组合、日期、被校验的核算类型与业务代码、前置条件及其级别、扩展的业务代码
 */
public class PreConditionParam {

	/** 组合代码 */
	private String portCode;

	/** 核算日期 */
	private Date accDate;

	/** 核算类型 */
	private String accountType;

	/** 业务代码 */
	private String businessCode;

	/** 前置条件编号 */
	private String conditionId;

	/** 前置条件名称 */
	private String conditionName;

	/** 前置条件级别 */
	private String level;

	/** 扩展的业务代码 */
	private List<String> extendBusiCodes = new ArrayList<String>();

	public String getPortCode() {
		return portCode;
	}

	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}

	public Date getAccDate() {
		return accDate;
	}

	public void setAccDate(Date accDate) {
		this.accDate = accDate;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public String getConditionName() {
		return conditionName;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Returns the live list, not a copy; checkSql appends its contents to the account types it
	 * binds.
	 */
	public List<String> getExtendBusiCodes() {
		return extendBusiCodes;
	}

	/**
	 * Replaces the default empty list; the value must not be null, because checkSql calls addAll
	 * on what the getter returns.
	 */
	public void setExtendBusiCodes(List<String> extendBusiCodes) {
		this.extendBusiCodes = extendBusiCodes;
	}
}

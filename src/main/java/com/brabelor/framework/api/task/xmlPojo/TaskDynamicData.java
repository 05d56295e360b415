/*
 * One node of a task's selectable dynamic data: its code, display name and parent code, all empty
 * by default.
 */
package com.brabelor.framework.api.task.xmlPojo;

/**
 * 任务可选的动态数据（树的一个节点）。
 */
public class TaskDynamicData implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** 代码 */
	private String code = "";
	/** 名称 */
	private String name = "";
	/** 上级代码 */
	private String parentCode = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Links the node to its parent by code. An empty value, the default, means no parent has been
	 * set.
	 */
	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
}

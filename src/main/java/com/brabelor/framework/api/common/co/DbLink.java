/*
 * Holds one external database connection setting: its code and name, plus the URL, user and
 * password as plain strings, each empty until set. As an AuditableParamPojo it also carries the
 * start and end dates and the audit and modifier fields of its parents. The password getter
 * returns the value exactly as the setter stored it.
 */
package com.brabelor.framework.api.common.co;

/**
 * 外部数据库连接设置。
 */
public class DbLink extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/** 连接代码 */
	private String c_DBLINK_CODE = "";
	/** 连接名称 */
	private String c_DBLINK_NAME = "";
	/** 数据库地址 C_DB_URL */
	private String c_DB_URL = "";
	/** 数据库用户 C_DB_USER */
	private String c_DB_USER = "";
	/** 数据库密码 C_DB_PASSWORD */
	private String c_DB_PASSWORD = "";

	public String getC_DBLINK_CODE() {
		return c_DBLINK_CODE;
	}

	public void setC_DBLINK_CODE(String c_DBLINK_CODE) {
		this.c_DBLINK_CODE = c_DBLINK_CODE;
	}

	public String getC_DBLINK_NAME() {
		return c_DBLINK_NAME;
	}

	public void setC_DBLINK_NAME(String c_DBLINK_NAME) {
		this.c_DBLINK_NAME = c_DBLINK_NAME;
	}

	public String getC_DB_URL() {
		return c_DB_URL;
	}

	public void setC_DB_URL(String c_DB_URL) {
		this.c_DB_URL = c_DB_URL;
	}

	public String getC_DB_USER() {
		return c_DB_USER;
	}

	public void setC_DB_USER(String c_DB_USER) {
		this.c_DB_USER = c_DB_USER;
	}

	public String getC_DB_PASSWORD() {
		return c_DB_PASSWORD;
	}

	public void setC_DB_PASSWORD(String c_DB_PASSWORD) {
		this.c_DB_PASSWORD = c_DB_PASSWORD;
	}
}

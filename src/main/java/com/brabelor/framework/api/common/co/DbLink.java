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
}

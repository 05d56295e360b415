/*
 * Extends the template with four more string fields that pin a report to one port, period and lock
 * status, all starting as empty strings. Every template attribute, list and default is inherited
 * unchanged, so a data view can be passed wherever a ReportTemplate is expected.
 */
package com.brabelor.reportdesign.template.pojo;

/**
 * 报表数据视图：某组合某期间的报表（模板加组合、期间、锁定状态）。
 */
public class ReportTemplateDataView extends ReportTemplate {

	private static final long serialVersionUID = 1L;

	private String c_REPORT_TIME = "";
	private String c_PORT_NAME = "";
	private String c_PORT_ASS_CODE = "";
	private String c_LOCK_STATUS = "";

	public String getC_REPORT_TIME() {
		return c_REPORT_TIME;
	}

	public void setC_REPORT_TIME(String c_REPORT_TIME) {
		this.c_REPORT_TIME = c_REPORT_TIME;
	}

	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}

	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}

	public String getC_PORT_ASS_CODE() {
		return c_PORT_ASS_CODE;
	}

	public void setC_PORT_ASS_CODE(String c_PORT_ASS_CODE) {
		this.c_PORT_ASS_CODE = c_PORT_ASS_CODE;
	}

	public String getC_LOCK_STATUS() {
		return c_LOCK_STATUS;
	}

	public void setC_LOCK_STATUS(String c_LOCK_STATUS) {
		this.c_LOCK_STATUS = c_LOCK_STATUS;
	}
}

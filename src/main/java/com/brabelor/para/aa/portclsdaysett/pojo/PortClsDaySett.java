/*
 * Holds two Date fields and three string codes on top of the audit fields from AuditableParamPojo.
 * Each field name is spelled as a PortClsDaySettColumnName constant, the key that
 * getColumnNameByProperty resolves through valueOf.
 */
package com.brabelor.para.aa.portclsdaysett.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.Date;

/**
 * PortClsDaySett
 */
public class PortClsDaySett extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Both dates start as null while the codes start as "", so these two getters can return null
	 * before their setters run.
	 */
	private Date d_TO_LIST;
	private Date d_OFF_LIST;
	private String c_PORT_CLS_CODE = "";
	private String c_DV_DATE_TYPE = "";
	private String c_PORT_CODE = "";

	public Date getD_TO_LIST() {
		return d_TO_LIST;
	}

	public void setD_TO_LIST(Date d_TO_LIST) {
		this.d_TO_LIST = d_TO_LIST;
	}

	public Date getD_OFF_LIST() {
		return d_OFF_LIST;
	}

	public void setD_OFF_LIST(Date d_OFF_LIST) {
		this.d_OFF_LIST = d_OFF_LIST;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_DV_DATE_TYPE() {
		return c_DV_DATE_TYPE;
	}

	public void setC_DV_DATE_TYPE(String c_DV_DATE_TYPE) {
		this.c_DV_DATE_TYPE = c_DV_DATE_TYPE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
}

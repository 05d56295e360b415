/*
 * Carries one FIFO setup row: a portfolio code, a security variety code, a market code, a method
 * code, and a begin date and an end date. The codes start as empty strings and the dates start
 * null. The accessors assign and return the fields directly. Unlike FifoBalStc, it holds its dates
 * as java.util.Date.
 */
package com.brabelor.fina.report.fifosetup.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

public class FifoSetup extends AuditableParamPojo{
	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE  = "";
	
	private String c_SEC_VAR_CODE  = "";
    
	private String c_MKT_CODE  = "";
    
	private String c_DV_JZFF  = "";
	
	/**
	 * Both dates start null and stay null until their setters run.
	 */
	private Date d_BEGIN=null;
    
	private Date d_END=null;
    	
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Static, so it returns the serialization constant without being an instance property.
		return serialVersionUID;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public Date getD_BEGIN() {
		return d_BEGIN;
	}
	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}
	public Date getD_END() {
		return d_END;
	}
	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}
	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}
	public String getC_DV_JZFF() {
		return c_DV_JZFF;
	}
	public void setC_DV_JZFF(String c_DV_JZFF) {
		this.c_DV_JZFF = c_DV_JZFF;
	}
	
	
	
}

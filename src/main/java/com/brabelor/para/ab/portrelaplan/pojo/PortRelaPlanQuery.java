/*
 * Extends the plan-link record with a portfolio name and a parameter type so query results can
 * carry both. Both start as empty strings, not null.
 */
package com.brabelor.para.ab.portrelaplan.pojo;

public class PortRelaPlanQuery extends PortRelaPlan {

	private static final long serialVersionUID = -7384459406000331924L;

	private String c_PORT_NAME = "";
	
	private String c_PARAM_TYPE = "";

	public String getC_PARAM_TYPE() {
		return c_PARAM_TYPE;
	}

	public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
		this.c_PARAM_TYPE = c_PARAM_TYPE;
	}

	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}

	public void setC_PORT_NAME(String cPORTNAME) {
		c_PORT_NAME = cPORTNAME;
	}

}
